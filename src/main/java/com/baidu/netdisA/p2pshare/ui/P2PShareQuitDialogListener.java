/*
 * Quit dialog callbacks for the share activity. OK exits the controller, destroys the share
 * session and marks the quit as manual. When finishOnOk is set, it also clears the static
 * mIsP2PshareStart flag and finishes the activity. Cancel does nothing.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class P2PShareQuitDialogListener implements DialogCtrListener {

    final P2PShareActivity activity;
    final boolean finishOnOk;

    P2PShareQuitDialogListener(P2PShareActivity activity, boolean finishOnOk) {
        this.activity = activity;
        this.finishOnOk = finishOnOk;
    }

    @Override
    public void onCancelBtnClick() {

    }

    @Override
    public void onOkBtnClick() {
        this.activity.mP2PShareController.exit();
        this.activity.destroyShareSession();
        this.activity.isManualQuit = true;

        if (this.finishOnOk) {
            P2PShareActivity.mIsP2PshareStart = false;
            this.activity.isManualQuit = true;
            this.activity.finish();
        }
    }

}
