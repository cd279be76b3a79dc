/*
 * Queued on the photo executor for start_backup. It starts the photo manager with the intent's
 * extra_full flag, which defaults to true when absent, and does nothing if the manager was nulled
 * before the task ran.
 */
package com.baidu.netdisA.backup;

import android.content.Intent;

class StartPhotoBackupTask implements Runnable {
    final Intent intent;
    final BackupService service;
    
    StartPhotoBackupTask(BackupService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (service.photoBackupTask != null) {
            service.photoBackupTask.startBackup(intent.getBooleanExtra("extra_full", true));
        }
    }
}
