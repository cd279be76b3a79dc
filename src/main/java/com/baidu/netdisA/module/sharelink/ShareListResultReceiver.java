/*
 * Handles the share-list reply for ShareLinkActivity and feeds it into the activity. On result
 * code 1 it hides the empty view, passes the returned CloudFile list to initFragment and closes
 * the loading dialog. Any other code closes the dialog and shows either the network-error state or
 * the generic error state. Replies are dropped once the activity is finishing.
 */
package com.baidu.netdisA.module.sharelink;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.util.ToastHelper;

class ShareListResultReceiver extends WeakRefResultReceiver<ShareLinkActivity> {
    private static final String TAG = ShareLinkActivity.class.getSimpleName() + ".ShareListResultReceiver";

    ShareListResultReceiver(ShareLinkActivity t, Handler handler) {
        super(t, handler);
    }

    @Override
    protected void onResult(@NonNull ShareLinkActivity shareListActivity, int resultCode, Bundle resultData) {
        if (shareListActivity.isFinishing()) {
            return;
        }
        // The list fragment's loading indicator is stopped for both outcomes.
        if (shareListActivity.mMutilShareFileFragment != null) {
            shareListActivity.mMutilShareFileFragment.cancelLoading();
        }
        if (resultCode == 1) {
            shareListActivity.mEmptyView.setVisibility(View.GONE);
            // A null list is ignored by initFragment, and the dialog is still closed below. An
            // empty list finishes the activity unless a multi-file list already exists.
            shareListActivity.initFragment(resultData.<CloudFile>getParcelableArrayList("com.baidu.netdisA.RESULT"));
        } else {
            if (shareListActivity.mLoadingDialog != null && shareListActivity.mLoadingDialog.isShowing()) {
                shareListActivity.mLoadingDialog.cancel();
            }
            // A network error shows a toast and the retryable no-network state; any other failure
            // goes to showError with its error code.
            if(ServiceHelper.hasNetworkError(resultData)){
                ToastHelper.showLongToast(R.string.error_network);
                shareListActivity.showNetError();
            } else {
                shareListActivity.showError(resultData.getInt("com.baidu.netdisA.ERROR"));
            }
            return;
        }

        if (shareListActivity.mLoadingDialog != null && shareListActivity.mLoadingDialog.isShowing()) {
            shareListActivity.mLoadingDialog.cancel();
        }
    }
}
