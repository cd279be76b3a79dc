package com.baidu.netdisA.pim.smsmms.ui;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {

    final SmsmmsBackupMain main;
    final Dialog dialog;

    DismissDialogClickListener2(SmsmmsBackupMain main, Dialog dialog) {
        this.main = main;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Closes the dialog given at construction; the click does nothing else.
        dialog.dismiss();
    }
}
