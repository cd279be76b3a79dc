package com.baidu.netdisA.backup;

class RestartFileBackupTask implements Runnable {
    final BackupService service;
    
    RestartFileBackupTask(BackupService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.fileBackupManager != null) {
            // A restart is a stop followed by a fresh start attempt on the same manager.
            service.fileBackupManager.stopBackup();
            service.fileBackupManager.tryStartBackup();
        }
    }
}
