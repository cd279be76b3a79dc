/*
 * Handles the two buttons of the unzip-list progress dialog. Both stop the listing task, end the
 * transport animation on mUnzipListDialog and finish the activity, but only OK saves the task info
 * first.
 */
package com.baidu.netdisA.ui.preview.unzip;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class UnzipListDialogCallback implements DialogCtrListener {
    final UnzipShowDialogActivity activity;

    UnzipListDialogCallback(UnzipShowDialogActivity activity) {
        this.activity = activity;
    }

    public void onOkBtnClick() {
        this.activity.mCloudUnzipPresenter.cancelUnzipListTask();
        // Runs only on OK, after the task is cancelled and before the activity finishes.
        this.activity.saveUnzipListTaskInfo();
        this.activity.endTransportAnim(this.activity.mUnzipListDialog);
        this.activity.finish();
    }

    public void onCancelBtnClick() {
        this.activity.mCloudUnzipPresenter.cancelUnzipListTask();
        this.activity.endTransportAnim(this.activity.mUnzipListDialog);
        this.activity.finish();
    }
}
