/*
 * On the back key, a dialog key listener clears pending SMS/MMS tasks, closes the activity's
 * dialog and asks the activity to restore the default SMS app.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;

class BackKeyExitListener implements DialogInterface.OnKeyListener {

    final SmsmmsBackupMain main;

    BackKeyExitListener(SmsmmsBackupMain main) {
        this.main = main;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Tasks are cleared before the dialog goes away and the SMS app is reverted; the true
            // flag differs from the false used by the button callbacks.
            SmsTaskManger.getInstance().clearTasks();
            main.dismissDialog();
            main.revertDefaultSmsApp(true);
        }
        return false;
    }
}
