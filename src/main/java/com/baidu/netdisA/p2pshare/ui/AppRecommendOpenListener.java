/*
 * Reacts to the result of opening a received file. Success does nothing. Any error other than a
 * local file error opens the app recommendation dialog for the file's absolute path, using the
 * adapter's context and the mode value 0.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenFileListener;
import com.baidu.netdisA.ui.preview.apprecommend.ui.AppRecommendDialog;

import java.io.File;

class AppRecommendOpenListener implements IAppRecommendOpenFileListener {
    final P2PShareTransferListAdapter adapter;

    final File file;

    AppRecommendOpenListener(P2PShareTransferListAdapter adapter, File file)
    {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onOpenSuccess() {
    }

    @Override
    public void onOpenError(AppRecommendHelper.OpenFileError openFileError) {
        if (openFileError != AppRecommendHelper.OpenFileError.LOCAL_FILE_ERROR) {
            // The adapter's context may be null, and then no dialog is shown.
            if (adapter.mContext != null) {
                AppRecommendDialog.startActivityByFilePath(
                        adapter.mContext,
                        file.getAbsolutePath(), 0);
            }
        }
    }
}
