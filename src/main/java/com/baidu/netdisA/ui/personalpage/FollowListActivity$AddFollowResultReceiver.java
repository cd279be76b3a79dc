package com.baidu.netdisA.ui.personalpage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.io.model.RelationTypeEnum;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Handles the result of a follow request for the row at mPosition. On success the row becomes
 * FOLLOW and subscribers are notified; otherwise the row's loading mark is dropped.
 */
class FollowListActivity$AddFollowResultReceiver extends WeakRefResultReceiver<FollowListActivity>
{
  private String mOwner;
  private int mPosition;
  private String mUK;

  FollowListActivity$AddFollowResultReceiver(FollowListActivity activity, Handler handler, String owner, String uk, int position)
  {
    super(activity, handler);
    this.mOwner = owner;
    this.mUK = uk;
    this.mPosition = position;
  }

  @Override
  protected void onResult(@NonNull FollowListActivity activity, int resultCode, Bundle resultData)
  {
    // mAdapter is null when onCreate stopped early without user info.
    if (activity.mAdapter != null)
    {
      if (resultCode == 1)
      {
        activity.mSubscribePresenter.sendChangeBroadcast(activity);
        FollowListAdapter adapter = activity.mAdapter;
        String owner = this.mOwner;
        String uk = this.mUK;
        RelationTypeEnum relationType = RelationTypeEnum.FOLLOW;
        int position = this.mPosition;
        // followUser is given the row position so that only that entry is updated.
        adapter.followUser(owner, uk, relationType, position);
      }
      else
      {
        if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK"))
          ToastHelper.showLongToast(2131166756);
        // Clearing the loading mark and redrawing lets the user tap the row again after a failure.
        activity.mAdapter.loadingState.delete(this.mPosition);
        activity.mAdapter.notifyDataSetChanged();
      }
    }
  }
}
