package com.baidu.netdisA.ui.personalpage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.io.model.HotUserType;
import com.baidu.netdisA.share.personalpage.storage.db.HotUserCategoryUri;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

/**
 * Handles the hot-user type request. On success it starts the category loader and shows the first
 * category; on failure it shows an error with retry.
 */
class HotUserActivity$GetHotUserTypeResultReceiver extends WeakRefResultReceiver<HotUserActivity>
{
  public HotUserActivity$GetHotUserTypeResultReceiver(HotUserActivity activity, Handler handler)
  {
    super(activity, handler);
  }

  @Override
  protected void onResult(@NonNull HotUserActivity activity, int resultCode, Bundle resultData)
  {
    if ((activity == null) || (activity.isFinishing()))
      return;
    if (resultCode == 1)
    {
      activity.mCategoryList.setVisibility(View.VISIBLE);
      Bundle loaderArgs = new Bundle();
      // The loader URI is keyed by the account's BDUSS. The loader starts even when no types came
      // back.
      loaderArgs.putParcelable("extra_uri", HotUserCategoryUri.buildCategoryUri(AccountUtils.getInstance().getBduss()));
      // initLoader reuses an existing loader with id 1, so a retry does not create a second one.
      activity.getSupportLoaderManager().initLoader(1, loaderArgs, activity);
      ArrayList types = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
      if (CollectionUtils.isNotEmpty(types))
      {
        // show the users of the first category
        HotUserType firstType = (HotUserType)types.get(0);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // mCurrentCategory must match the category of the fragment added next.
        activity.mCurrentCategory = firstType.category;
        transaction.add(2131558608, HotUserFragment.newInstance(firstType.category));
        // This allows a commit after state is saved, at the cost of the transaction possibly being
        // lost.
        transaction.commitAllowingStateLoss();
        activity.mEmptyView.setVisibility(View.GONE);
        return;
      }
      // Success with no types shows the no-data state, while the category list stays visible.
      activity.mEmptyView.setLoadNoData(2131167036);
      return;
    }
    if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK"))
    {
      ToastHelper.showLongToast(2131166756);
      activity.mEmptyView.setLoadError(2131167044);
    }
    else
    {
      // Non-network failures get their own toast and error text.
      ToastHelper.showLongToast(2131166513);
      activity.mEmptyView.setLoadError(2131166959);
    }
    activity.mEmptyView.setRefreshVisibility(0);
    activity.mCategoryList.setVisibility(8);
  }
}
