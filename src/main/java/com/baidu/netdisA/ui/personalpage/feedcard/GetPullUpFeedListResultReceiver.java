/*
 * Handles the reply to a pull-up request. A full page advances the page counter and a short page
 * ends paging. An empty page either ends paging or restarts the request bounded by the oldest row
 * shown.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;

import java.util.ArrayList;

class GetPullUpFeedListResultReceiver extends WeakRefResultReceiver<FeedListFragment> {
    /**
     * True when the request was bounded by mBefore.
     */
    private boolean mShowFooter;

    GetPullUpFeedListResultReceiver(FeedListFragment refObject, Handler handler, boolean showFooter) {
        super(refObject, handler);
        mShowFooter = showFooter;
    }

    @Override
    protected void onResult(@NonNull FeedListFragment persObj, int resultCode, Bundle resultData) {
        if (persObj.getActivity() == null || persObj.getActivity().isFinishing()) {
            return;
        }
        // Failure resets the footer and passes the error to AccountErrorHandler; no toast is shown
        // here.
        if (resultCode != 1) {
            persObj.mFooterView.showFooterRefreshMore();
            final RemoteExceptionInfo remoteException = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
            new AccountErrorHandler().handleError(persObj.getActivity(),
                    remoteException);
            return;
        }
        final ArrayList list = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
        if (list != null) {
            final int count = list.size();
            if (count <= 0) {
                // Example: an unbounded request at offset 50 returns nothing, so mBefore is set to
                // the oldest row's time, the page goes to 0, and a bounded request follows. If
                // that also comes back empty, this branch shows add-follow and the chain stops.
                if (mShowFooter && persObj.mCurrentPage == 0) {
                    persObj.mFooterView.showFooterAddFollow();
                } else {
                    persObj.resetGetDynamicFeedListRequestParam();
                    persObj.getDynamicFeedListFromServerWithPullUp(persObj.mBefore);
                }
            } else if (count == 25) {
                persObj.mFooterView.showFooterRefreshMore();
                ++persObj.mCurrentPage;
            } else {
                persObj.mFooterView.showFooterAddFollow();
            }
        }
    }
}
