/*
 * Click listener that closes the dialog it was built with when the attached view is tapped.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements android.view.View.OnClickListener {
    final SmsmmsBackupMain backupMain;
    final Dialog           dialog;

    DismissDialogClickListener(SmsmmsBackupMain main, Dialog dialog){
        backupMain = main;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
