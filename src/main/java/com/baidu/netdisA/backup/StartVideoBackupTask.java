/*
 * Queued on the video executor for start_backup. It starts the video manager with the intent's
 * extra_full flag, which defaults to true when absent, and does nothing if the manager was nulled
 * before the task ran.
 */
package com.baidu.netdisA.backup;

import android.content.Intent;

class StartVideoBackupTask implements Runnable {
    final Intent intent;
    final BackupService service;
    
    StartVideoBackupTask(BackupService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }
    
    @Override
    public void run() {
        if (service.videoBackupTask != null) {
            service.videoBackupTask.startBackup(intent.getBooleanExtra("extra_full", true));
        }
    }
}
