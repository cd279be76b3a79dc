package com.baidu.netdisA.backup;

import com.baidu.netdisA.backup.filebackup.FileBackupManager;

class RestartFileBackupTask implements Runnable {
    final BackupService service;
    
    RestartFileBackupTask(BackupService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Read once: a stop on the main thread may null the service's field while this runs.
        FileBackupManager manager = service.fileBackupManager;
        if (manager != null) {
            // A restart is a stop followed by a fresh start attempt on the same manager.
            manager.stopBackup();
            manager.tryStartBackup();
        }
    }
}
