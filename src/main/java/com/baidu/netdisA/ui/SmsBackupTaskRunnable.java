/*
 * Runnable that, when run, starts automatic SMS backup through the SmsTaskManger singleton.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;

class SmsBackupTaskRunnable implements Runnable {
    final QuickSettingsActivity activity;

    SmsBackupTaskRunnable(QuickSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SmsTaskManger.getInstance().startAutoBackup();
    }
}
