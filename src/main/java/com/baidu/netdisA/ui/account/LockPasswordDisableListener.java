/*
 * OK on the confirmation dialog dismisses that dialog and then disables the lock password for the
 * given activity through VerifyCodedLockActivity; cancel does nothing.
 */
package com.baidu.netdisA.ui.account;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

final class LockPasswordDisableListener implements DialogCtrListener {
    final Dialog dialog;
    final Activity activity;

    LockPasswordDisableListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    public void onOkBtnClick() {
        this.dialog.dismiss();
        VerifyCodedLockActivity.setLockpasswordDisabled(activity);
    }

    @Override
    public void onCancelBtnClick() {
    }
}
