/*
 * Queued on the file executor for cancel_backup; it stops the file backup manager if the manager
 * still exists when the task runs.
 */
package com.baidu.netdisA.backup;

class CancelFileBackupTask implements Runnable {
    final BackupService service;
    
    CancelFileBackupTask(BackupService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.fileBackupManager != null) {
            service.fileBackupManager.stopBackup();
        }
    }
}
