/*
 * Restarts album backup for both flag values and then file backup, as the runnable that
 * StorageStateListener posts one second after storage becomes mounted again.
 */
package com.baidu.netdisA.service;

import com.baidu.netdisA.backup.albumbackup.AlbumBackupController;
import com.baidu.netdisA.backup.filebackup.BackupServiceHelper;

class BackupRefreshTask implements Runnable {
    final StorageStateListener parent;

    BackupRefreshTask(StorageStateListener storageStateListener) {
        parent = storageStateListener;
    }

    @Override
    public void run() {
        AlbumBackupController.restartBackupIfAllowed(false);
        AlbumBackupController.restartBackupIfAllowed(true);
        BackupServiceHelper.restartBackup();
    }
}
