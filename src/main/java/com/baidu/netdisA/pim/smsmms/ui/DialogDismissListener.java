/*
 * Dismiss listener for dialogs on the SMS backup screen; onDismiss does nothing.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final SmsmmsBackupMain backupMain;

    DialogDismissListener(SmsmmsBackupMain main){
        backupMain = main;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

}
