/*
 * When opening an inbox file fails for any reason other than a local file error, opens the app
 * recommendation dialog for its absolute path with the mode value 2, using the fragment's
 * activity. Success does nothing.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenFileListener;
import com.baidu.netdisA.ui.preview.apprecommend.ui.AppRecommendDialog;

import java.io.File;

class InBoxOpenFileListener implements IAppRecommendOpenFileListener {
    final BaseInBoxFragment fragment;

    final File file;
    InBoxOpenFileListener(BaseInBoxFragment fragment, File file)
    {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onOpenSuccess() {
    }

    @Override
    public void onOpenError(AppRecommendHelper.OpenFileError openFileError) {
        if (openFileError != AppRecommendHelper.OpenFileError.LOCAL_FILE_ERROR) {
            // A fragment that is not attached returns null from getActivity, and then no dialog is
            // shown.
            if (fragment.getActivity() != null) {
                AppRecommendDialog.startActivityByFilePath(
                        fragment.getActivity(),
                        file.getAbsolutePath(), 2);
            }
        }
    }
}
