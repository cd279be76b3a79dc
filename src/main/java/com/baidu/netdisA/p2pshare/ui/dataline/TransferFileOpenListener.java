/*
 * Callback for opening a file from the dataline transfer list adapter. Success does nothing. On
 * any error other than LOCAL_FILE_ERROR, and only while the adapter has a context, it opens the
 * app-recommend dialog for the file's absolute path with 0 as the last argument.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper.OpenFileError;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenFileListener;
import com.baidu.netdisA.ui.preview.apprecommend.ui.AppRecommendDialog;

import java.io.File;

class TransferFileOpenListener implements IAppRecommendOpenFileListener {

    final P2PShareDataLineTransferListAdapter adapter;

    final File file;

    TransferFileOpenListener(P2PShareDataLineTransferListAdapter adapter, File file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onOpenSuccess() {
    }

    @Override
    public void onOpenError(OpenFileError error) {
        // With a null context there is nothing to start the dialog from, so the error is dropped.
        if (error == OpenFileError.LOCAL_FILE_ERROR || adapter.mContext == null) {
            return;
        }

        AppRecommendDialog.startActivityByFilePath(adapter.mContext, file.getAbsolutePath(), 0);
    }
}
