/*
 * Queued on the file executor for start_observer; it calls tryStartBackup on the file manager if
 * the manager still exists when the task runs.
 */
package com.baidu.netdisA.backup;

class StartFileObserver implements Runnable {
    final BackupService service;
    
    StartFileObserver(BackupService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.fileBackupManager != null) {
            service.fileBackupManager.tryStartBackup();
        }
    }
}
