/*
 * The device chooser's cancel button closes the chooser, clears pending SMS tasks and reverts the
 * default SMS app.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.view.View;

import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;

class CancelTaskClickListener implements View.OnClickListener {

    final SmsmmsBackupMain main;

    CancelTaskClickListener(SmsmmsBackupMain main) {
        this.main = main;
    }

    public void onClick(View v) {
        main.mDeviceChoosenDialog.dismiss();
        SmsTaskManger.getInstance().clearTasks();
        // This is called with true, like the back-key exit path.
        main.revertDefaultSmsApp(true);
    }
}
