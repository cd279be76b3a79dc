package com.baidu.netdisA.pim.smsmms.ui;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnDismissListener {

    final SmsmmsBackupMain main;

    DialogDismissListener2(SmsmmsBackupMain main) {
        this.main = main;
    }

    /**
     * Dismissing the dialog performs no action here.
     */
    public void onDismiss(DialogInterface mPBSettingDialog) {
    }
}
