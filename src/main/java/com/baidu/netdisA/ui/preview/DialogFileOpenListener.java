/*
 * Reacts to the result of an app-recommendation file open for an OpenFileDialog. A success does
 * nothing, and any error other than a local-file error opens the recommendation dialog for the
 * dialog's file.
 */
package com.baidu.netdisA.ui.preview;

import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper.OpenFileError;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenFileListener;
import com.baidu.netdisA.ui.preview.apprecommend.ui.AppRecommendDialog;

class DialogFileOpenListener implements IAppRecommendOpenFileListener {
    final OpenFileDialog dialog;

    DialogFileOpenListener(OpenFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onOpenSuccess() {
    }

    @Override
    public void onOpenError(OpenFileError e) {
        // The dialog is null-checked before dialog.mFile is read, so with no dialog the
        // recommendation step is skipped rather than failing.
        if (e != OpenFileError.LOCAL_FILE_ERROR && dialog != null) {
            AppRecommendDialog.startActivityByFilePath(dialog, dialog.mFile.getAbsolutePath(),
                    0);
        }
    }
}
