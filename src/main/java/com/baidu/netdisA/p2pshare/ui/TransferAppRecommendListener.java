/*
 * Handles the outcome of opening a file from the transfer list adapter. Success does nothing. Any
 * open error except LOCAL_FILE_ERROR opens the app-recommend dialog for the file's absolute path,
 * with 2 as the last argument.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenFileListener;
import com.baidu.netdisA.ui.preview.apprecommend.ui.AppRecommendDialog;

import java.io.File;

class TransferAppRecommendListener implements IAppRecommendOpenFileListener {
    final BaseTransferListAdapter adapter;
    final File file;

    TransferAppRecommendListener(BaseTransferListAdapter adapter, File file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onOpenSuccess() {
    }

    @Override
    public void onOpenError(final AppRecommendHelper.OpenFileError error) {
        if (error != AppRecommendHelper.OpenFileError.LOCAL_FILE_ERROR) {
            // The adapter's context is checked for null because the dialog is started from it.
            if (adapter.mContext != null) {
                AppRecommendDialog.startActivityByFilePath(adapter.mContext, file.getAbsolutePath(),
                        2);
            }
        }
    }
}
