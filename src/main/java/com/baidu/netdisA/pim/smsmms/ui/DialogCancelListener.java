/*
 * When the dialog is cancelled, the activity reverts the default SMS app with true.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final SmsmmsBackupMain main;

    DialogCancelListener(SmsmmsBackupMain main) {
        this.main = main;
    }

    public void onCancel(DialogInterface dialog) {
        // Uses the same flag as the back-key exit path.
        main.revertDefaultSmsApp(true);
    }
}
