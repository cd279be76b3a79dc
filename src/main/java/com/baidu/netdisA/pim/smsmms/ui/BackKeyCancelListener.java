/*
 * On the back key, a dialog key listener asks the shared SmsTaskManger singleton to clear its
 * pending SMS/MMS tasks.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;

class BackKeyCancelListener implements DialogInterface.OnKeyListener {

    final SmsmmsBackupMain main;

    BackKeyCancelListener(SmsmmsBackupMain main) {
        this.main = main;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // The key action is not checked, so this runs for both the down and the up event of one
        // press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SmsTaskManger.getInstance().clearTasks();
        }
        // Returning false leaves the key unconsumed, so the dialog's own back handling still runs
        // afterwards.
        return false;
    }
}
