package com.baidu.netdisA.ui.personalpage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

/**
 * Handles one page of the follow list. mIsPullDown marks a reload that started from page 0.
 */
class FollowListActivity$GetFollowListResultReceiver extends WeakRefResultReceiver<FollowListActivity>
{
  private boolean mIsPullDown;

  FollowListActivity$GetFollowListResultReceiver(FollowListActivity activity, Handler handler, boolean isPullDown)
  {
    super(activity, handler);
    this.mIsPullDown = isPullDown;
  }

  @Override
  protected void onResult(@NonNull FollowListActivity activity, int resultCode, Bundle resultData)
  {
    // The activity may have been collected or may be closing; there is nothing to update then.
    if ((activity == null) || (activity.isFinishing()))
      return;
    if (resultCode == 1)
    {
      ArrayList users = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
      // an empty page means there is nothing more to load
      if (CollectionUtils.isCollectionEmpty(users))
        activity.mFooterView.setVisibility(View.GONE);
      // The page advances even when the page is empty.
      activity.mCurrentPage = (1 + activity.mCurrentPage);
      // Only a reload switches between the list and the empty layout. Later pages leave visibility
      // as it is.
      if (this.mIsPullDown)
      {
        activity.mListViewFollow.onRefreshComplete(true);
        if (CollectionUtils.isCollectionEmpty(users))
        {
          // 0 is View.VISIBLE and 8 is View.GONE.
          activity.mEmptyLayout.setVisibility(0);
          // On the account's own page the clickable header is shown along with a different no-data
          // text.
          if (activity.mCurrentUserInfo.uk.equals(AccountUtils.getInstance().getPersonalPageUk()))
          {
            activity.mEmtpyViewHeader.setVisibility(0);
            activity.mEmptyView.setLoadNoData(2131167037);
          }
          else
          {
            activity.mEmtpyViewHeader.setVisibility(8);
            activity.mEmptyView.setLoadNoData(2131167036);
          }
          activity.mListViewFollow.setVisibility(8);
        }
        else
        {
          activity.mListViewFollow.setVisibility(0);
          activity.mEmptyLayout.setVisibility(8);
        }
      }
    }
    else
    {
      if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK"))
      {
        ToastHelper.showLongToast(2131166756);
        activity.mEmptyView.setLoadError(2131167044);
      }
      else
      {
        activity.mEmptyView.setLoadError(2131166959);
      }
      // Any failure, even on a later page, hides the list and shows the empty layout with a retry
      // button.
      activity.mListViewFollow.setVisibility(8);
      activity.mEmptyLayout.setVisibility(0);
      activity.mEmptyView.setRefreshVisibility(0);
      activity.mFooterView.showFooterRefreshMore();
      activity.mListViewFollow.onRefreshComplete(false);
    }
  }
}
