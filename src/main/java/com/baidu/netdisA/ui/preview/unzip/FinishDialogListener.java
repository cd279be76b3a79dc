/*
 * Dialog callback whose OK and cancel buttons both finish the unzip dialog activity, so either
 * answer ends the flow.
 */
package com.baidu.netdisA.ui.preview.unzip;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class FinishDialogListener implements DialogCtrListener {
    final UnzipShowDialogActivity activity;

    FinishDialogListener(UnzipShowDialogActivity activity) {
        this.activity = activity;
    }

    public void onCancelBtnClick() {
        this.activity.finish();
    }

    public void onOkBtnClick() {
        this.activity.finish();
    }
}
