package com.baidu.netdisA.ui.personalpage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Handles the result of one page request. mIsPullDown is true for a reload from offset 0 and false
 * for a next page.
 */
class HotUserFragment$GetHotUserResultReceiver extends WeakRefResultReceiver<HotUserFragment> {
    private boolean mIsPullDown;

    HotUserFragment$GetHotUserResultReceiver(HotUserFragment hotuserFragment, Handler handler, boolean isPulldown) {
        super(hotuserFragment, handler);
        mIsPullDown = isPulldown;
    }

    @Override
    protected void onResult(@NonNull HotUserFragment hotuserFragment, int resultCode, Bundle resultData) {
        // Results that arrive while the fragment is being destroyed are dropped.
        if(hotuserFragment == null || hotuserFragment.isDestroying()){
            return;
        }
        if (mIsPullDown) {
            // Cleared on success and failure alike, so pull-up is allowed again.
            hotuserFragment.mIsPullDownRefresh = false;
        }
        if (resultCode == 1) {
            hotuserFragment.mHotUserList.onRefreshComplete(true);
            // This is the size of this response page only. The rows shown come from the cursor
            // loader.
            int i = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT").size();
            if(0 == i){
                hotuserFragment.mHotUserList.setVisibility(View.GONE);
                hotuserFragment.mEmptyView.setLoadNoData(R.string.load_no_hot_user);
            }else{
                hotuserFragment.mEmptyView.setVisibility(View.GONE);
            }
            // The category is added to mIds, so later switches reuse its loader and onDestroy
            // destroys it.
            hotuserFragment.initHotUserLoader(hotuserFragment);
            hotuserFragment.mIds.add(hotuserFragment.mCategory);
            // fewer than a full page of 15 means there is nothing more to load
            if (i < 15) {
                // The footer leaves its refreshing state either way. Once hidden, it also makes
                // onPullUp return early.
                hotuserFragment.mFooterView.showFooterRefreshMore();
                hotuserFragment.mFooterView.setVisibility(View.GONE);
                return;
            }
            hotuserFragment.mFooterView.showFooterRefreshMore();
            hotuserFragment.mFooterView.setVisibility(View.VISIBLE);
        } else {
            hotuserFragment.mHotUserList.onRefreshComplete(false);
            if (!mIsPullDown) {
                hotuserFragment.mFooterView.showFooterRefreshMore();
            }
            if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK")) {
                ToastHelper.showLongToast(R.string.network_exception);
                hotuserFragment.mEmptyView.setLoadError(R.string.net_error_defalt);
            }else{
                ToastHelper.showLongToast(R.string.hotuser_get_fail);
                hotuserFragment.mEmptyView.setLoadError(R.string.empty_fail);
            }

            // The empty view with retry appears only if nothing is shown or this category never
            // loaded. Otherwise the earlier rows stay and only the toast reports the failure.
            if(hotuserFragment.mHotUserAdapter.getCount() <= 0 || !hotuserFragment.mIds.contains(hotuserFragment.mCategory)){
                hotuserFragment.mEmptyView.setVisibility(View.VISIBLE);
                hotuserFragment.mEmptyView.setRefreshVisibility(View.VISIBLE);
                hotuserFragment.mHotUserList.setVisibility(View.GONE);
            }else{
                hotuserFragment.mHotUserList.setVisibility(View.VISIBLE);
                hotuserFragment.mEmptyView.setVisibility(View.GONE);
            }
        }
    }
}
