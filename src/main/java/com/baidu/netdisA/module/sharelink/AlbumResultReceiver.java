/*
 * Handles the reply to an album-file lookup for ShareLinkActivity and turns it into the activity's
 * file list. On result code 1 it copies the returned file record into a one-element CloudFile
 * list, hands that list to initFragment and then closes the loading dialog. Any other code closes
 * the dialog and shows either the network-error state or the generic error state. The activity is
 * reached through WeakRefResultReceiver, and nothing happens once it is finishing.
 */
package com.baidu.netdisA.module.sharelink;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.Thumbs;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.io.model.AlbumFileInfo;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

class AlbumResultReceiver extends WeakRefResultReceiver<ShareLinkActivity> {
    private static final String TAG = ShareLinkActivity.class.getSimpleName() + ".ShareListResultReceiver";

    AlbumResultReceiver(ShareLinkActivity t, Handler handler) {
        super(t, handler);
    }

    @Override
    protected void onResult(@NonNull ShareLinkActivity shareListActivity, int resultCode, Bundle resultData) {
        // A finishing activity gets no UI updates, so late replies after finish() are dropped
        // here.
        if (shareListActivity.isFinishing()) {
            return;
        }
        // The list fragment's loading indicator is stopped on both success and failure.
        if (shareListActivity.mMutilShareFileFragment != null) {
            shareListActivity.mMutilShareFileFragment.cancelLoading();
        }
        if (resultCode == 1) {
            shareListActivity.mEmptyView.setVisibility(View.GONE);
            ArrayList<CloudFile> shareFiles = new ArrayList<CloudFile>(1);
            AlbumFileInfo resulItem = resultData.getParcelable("com.baidu.netdisA.RESULT");
            // When the record or its file info is missing, the list stays empty. initFragment then
            // reports invalid data and finishes, unless a multi-file fragment already exists; in
            // that case the fragment is given the empty list.
            if(resulItem != null && resulItem.fileInfo != null){
                CloudFile item = new CloudFile();
                item.category = resulItem.fileInfo.category;
                item.path = resulItem.fileInfo.path;
                item.dlink = resulItem.fileInfo.dlink;
                item.filename = resulItem.fileInfo.filename;
                // The record carries one thumbnail URL, so it is written to both url1 and url3.
                item.thumbs = new Thumbs();
                item.thumbs.url1 = resulItem.fileInfo.thumburl;
                item.thumbs.url3 = resulItem.fileInfo.thumburl;
                item.isDir = resulItem.fileInfo.isDir;
                item.id = resulItem.fileInfo.fsId;
                item.size = resulItem.fileInfo.size;
                shareFiles.add(item);
            }
            shareListActivity.initFragment(shareFiles);
        } else {
            if (shareListActivity.mLoadingDialog != null && shareListActivity.mLoadingDialog.isShowing()) {
                shareListActivity.mLoadingDialog.cancel();
            }
            // A network error shows a toast and the retryable no-network state; any other failure
            // passes the error code to showError.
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
