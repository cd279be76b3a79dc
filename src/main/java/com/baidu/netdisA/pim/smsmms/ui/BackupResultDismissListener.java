/*
 * A dismiss listener for a dialog of the SMS and MMS backup screen, built with the
 * SmsmmsBackupMain it belongs to.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.content.DialogInterface;

class BackupResultDismissListener implements DialogInterface.OnDismissListener {

    final SmsmmsBackupMain main;

    BackupResultDismissListener(SmsmmsBackupMain main) {
        this.main = main;
    }

    /**
     * Dismissing the dialog performs no action here.
     */
    public void onDismiss(DialogInterface mPBSettingDialog) {
    }
}
