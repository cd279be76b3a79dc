/*
 * Handles the result of opening a downloaded file from the transfer list. Success does nothing.
 * Any error other than LOCAL_FILE_ERROR opens the app recommendation dialog for the file's
 * absolute path.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper.OpenFileError;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenFileListener;
import com.baidu.netdisA.ui.preview.apprecommend.ui.AppRecommendDialog;

import java.io.File;

class AppRecommendOpenFileListener implements IAppRecommendOpenFileListener {

    final TransferListFragment fragment;

    final File file;

    AppRecommendOpenFileListener(TransferListFragment f, File file) {
        this.fragment = f;
        this.file = file;
    }

    @Override
    public void onOpenSuccess() {
    }

    @Override
    public void onOpenError(AppRecommendHelper.OpenFileError error) {
        if (error != AppRecommendHelper.OpenFileError.LOCAL_FILE_ERROR) {
            // getActivity() returns null once the fragment is detached, so the dialog is skipped
            // in that case.
            if (fragment.getActivity() != null) {
                AppRecommendDialog.startActivityByFilePath(fragment.getActivity(),
                        file.getAbsolutePath(), 0);
            }

        }
    }

}
