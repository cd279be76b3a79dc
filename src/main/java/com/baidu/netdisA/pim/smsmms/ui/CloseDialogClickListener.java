/*
 * Click listener that only closes the dialog it was built with; the activity reference is kept but
 * not read.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.app.Dialog;
import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {

    final SmsmmsBackupMain main;
    final Dialog dialog;

    CloseDialogClickListener(SmsmmsBackupMain main, Dialog dialog) {
        this.main = main;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // Only closes the dialog; no task or SMS app state is changed.
        dialog.dismiss();
    }
}
