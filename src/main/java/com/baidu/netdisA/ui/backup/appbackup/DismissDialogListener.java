/*
 * Closes the dialog it was built with when the result dialog's OK button is clicked.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final AppBackupActivity activity;
    final Dialog dialog;

    DismissDialogListener(AppBackupActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
