/*
 * Back-key handler for the backing-up progress dialog that closes it through the activity.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ProgressDialogKeyListener implements DialogInterface.OnKeyListener {

    final AppBackupActivity activity;

    ProgressDialogKeyListener(AppBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.dismissProgressDialog();
        }
        // Returning false leaves the key unconsumed, so the dialog's own back handling still runs
        // as well.
        return false;
    }
}
