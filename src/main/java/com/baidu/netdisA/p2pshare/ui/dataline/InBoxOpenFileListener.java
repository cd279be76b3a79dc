/*
 * Callback for opening a received inbox file. Success does nothing. On any error other than
 * LOCAL_FILE_ERROR, and only while the fragment has an activity, it opens the app-recommend dialog
 * for the file's absolute path, passing 2 as the last argument.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper.OpenFileError;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenFileListener;
import com.baidu.netdisA.ui.preview.apprecommend.ui.AppRecommendDialog;

import java.io.File;

class InBoxOpenFileListener implements IAppRecommendOpenFileListener {

    final P2PShareDatalineInBoxFragment fragment;

    final File file;

    InBoxOpenFileListener(P2PShareDatalineInBoxFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onOpenSuccess() {
    }

    @Override
    public void onOpenError(OpenFileError error) {
        // getActivity() returns null once the fragment is detached, and then there is no context
        // to start from.
        if (error == OpenFileError.LOCAL_FILE_ERROR || fragment.getActivity() == null) {
            return;
        }

        AppRecommendDialog.startActivityByFilePath(fragment.getActivity(), file.getAbsolutePath(), 2);
    }

}
