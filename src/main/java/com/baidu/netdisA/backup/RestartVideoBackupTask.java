/*
 * Queued on the video executor for restart_backup; it restarts the video manager only if
 * stopBackupType has not nulled it before the task runs.
 */
package com.baidu.netdisA.backup;

class RestartVideoBackupTask implements Runnable {
    final BackupService service;
    
    RestartVideoBackupTask(BackupService service) {
        this.service = service;
    }
    
    @Override
    public void run() {
        if (service.videoBackupTask != null) {
            service.videoBackupTask.restartBackup();
        }
    }
}
