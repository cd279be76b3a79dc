/*
 * Reacts to the outcome of opening a received file from the inbox fragment. Success does nothing.
 * Any open error except LOCAL_FILE_ERROR launches the app-recommend dialog for the file's absolute
 * path, with 0 as the last argument.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenFileListener;
import com.baidu.netdisA.ui.preview.apprecommend.ui.AppRecommendDialog;

import java.io.File;

class InBoxAppRecommendListener implements IAppRecommendOpenFileListener {
    final File file;
    final BaseInBoxFragment fragment;

    InBoxAppRecommendListener(BaseInBoxFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onOpenSuccess() {
    }

    @Override
    public void onOpenError(final AppRecommendHelper.OpenFileError error) {
        if (error != AppRecommendHelper.OpenFileError.LOCAL_FILE_ERROR) {
            // Skipped when the fragment is no longer attached, because the dialog is started from
            // its activity.
            if (fragment.getActivity() != null) {
                AppRecommendDialog.startActivityByFilePath(fragment.getActivity(), file.getAbsolutePath(),
                        0);
            }
        }
    }
}
