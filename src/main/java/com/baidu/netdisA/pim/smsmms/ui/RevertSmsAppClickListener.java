/*
 * On tap, closes the SMS backup screen's restore result dialog and then asks that screen to revert
 * the default SMS app, passing true.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.view.View;

class RevertSmsAppClickListener implements android.view.View.OnClickListener {

    final SmsmmsBackupMain backupMain;

    RevertSmsAppClickListener(SmsmmsBackupMain main){
        backupMain = main;
    }

    @Override
    public void onClick(View v) {

        backupMain.mRestoreResultDialog.dismiss();
        backupMain.revertDefaultSmsApp(true);
    }
}
