/*
 * Conflict dialog button listener that just closes its dialog and leaves the pending SMS task
 * untouched.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.app.Dialog;
import android.view.View;

class ConflictDialogClickListener implements View.OnClickListener {

    final SmsmmsBackupMain main;
    final Dialog dialog;

    ConflictDialogClickListener(SmsmmsBackupMain main, Dialog dialog) {
        this.main = main;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // The held activity reference is not used here.
        dialog.dismiss();
    }
}
