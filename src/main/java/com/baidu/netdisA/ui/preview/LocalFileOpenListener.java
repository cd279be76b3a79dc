/*
 * Open-file callback tied to an explicit File. A success does nothing, and an error other than a
 * local-file error opens the recommendation dialog for that file's absolute path, launched from
 * the given dialog.
 */
package com.baidu.netdisA.ui.preview;

import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper.OpenFileError;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenFileListener;
import com.baidu.netdisA.ui.preview.apprecommend.ui.AppRecommendDialog;

import java.io.File;

class LocalFileOpenListener implements IAppRecommendOpenFileListener {
    final OpenFileDialog dialog;

    final File file;

    LocalFileOpenListener(OpenFileDialog dialog, File file) {
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public void onOpenSuccess() {
    }

    @Override
    public void onOpenError(OpenFileError e) {
        // This differs from DialogFileOpenListener only in using the stored file rather than
        // dialog.mFile.
        if (e != OpenFileError.LOCAL_FILE_ERROR && dialog != null) {
            AppRecommendDialog.startActivityByFilePath(dialog, file.getAbsolutePath(),
                    0);
        }
    }
}
