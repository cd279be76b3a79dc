/*
 * Handles the two buttons of the unzip copy dialog: each stops the dialog's transport animation,
 * tells the activity's presenter what to do with the current task, then closes the activity.
 */
package com.baidu.netdisA.ui.preview.unzip;

import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class UnzipDialogListener implements DialogCtrListener {
    final UnzipShowDialogActivity unzipActivity;

    UnzipDialogListener(UnzipShowDialogActivity activity) {
        unzipActivity = activity;
    }

    @Override
    public void onCancelBtnClick() {
        unzipActivity.endTransportAnim(unzipActivity.mUnzipCopyDialog);
        unzipActivity.mCloudUnzipPresenter.cancelUnzipTask(unzipActivity.mCurrentTaskId);
        unzipActivity.finish();
    }

    @Override
    public void onOkBtnClick() {
        unzipActivity.endTransportAnim(unzipActivity.mUnzipCopyDialog);
        // OK hides a type 4 task and cancels a type 5 task; for type 2 it hides the task and sends
        // progress under the file name taken from mPath; other types just close.
        if (unzipActivity.mType == 4) {
            unzipActivity.mCloudUnzipPresenter.hideUnzipTask();
        } else if (unzipActivity.mType
                == 5) {
            unzipActivity.mCloudUnzipPresenter.cancelUnzipTask(unzipActivity.mCurrentTaskId);
        } else if (unzipActivity.mType == 2) {
            unzipActivity.mCloudUnzipPresenter.hideUnzipTask();
            unzipActivity.mCloudUnzipPresenter.sendUnzipProgress(FileUtils
                    .getFileName(unzipActivity.mPath));
        }
        unzipActivity.finish();
    }

}
