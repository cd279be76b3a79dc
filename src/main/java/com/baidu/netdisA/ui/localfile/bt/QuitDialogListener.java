/*
 * Reacts to the confirm dialog ScanBtFileActivity raises when the user leaves during a scan;
 * cancel leaves the scan running.
 */
package com.baidu.netdisA.ui.localfile.bt;

import com.baidu.netdisA.R;
import com.baidu.netdisA.localfile.scanner.ForgetPwdBackCallback;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class QuitDialogListener implements DialogCtrListener {

    final ScanBtFileActivity activity;

    QuitDialogListener(ScanBtFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelBtnClick() {

    }

    @Override
    public void onOkBtnClick() {
        // Stops the background scan and sets mIsQuit, so the scan receiver's next result finishes
        // the activity instead of updating its views.
        ForgetPwdBackCallback.stopScan(activity.getApplicationContext());
        activity.mIsQuit = true;
        activity.mIsScanning = false;
        activity.mLoadingText.setText(R.string.text_auto_scaning_bt);
    }

}
