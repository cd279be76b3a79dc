/*
 * Queued on the photo executor for restart_backup; it restarts the photo manager only if
 * stopBackupType has not nulled it before the task runs.
 */
package com.baidu.netdisA.backup;

class RestartPhotoBackupTask implements Runnable {
    final BackupService service;
    
    RestartPhotoBackupTask(BackupService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.photoBackupTask != null) {
            service.photoBackupTask.restartBackup();
        }
    }
}
