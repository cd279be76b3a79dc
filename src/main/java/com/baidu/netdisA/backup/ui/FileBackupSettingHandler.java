/*
 * Handles start and stop requests for file backup on the looper it is given. It does nothing until
 * the setting activity has a fragment view with a connected manager.
 */
package com.baidu.netdisA.backup.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.netdisA.backup.filebackup.BackupServiceHelper;

class FileBackupSettingHandler extends Handler {

    final FileBackupSettingActivity activity;

    public FileBackupSettingHandler(FileBackupSettingActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.mFileBackupFragmentView == null || activity.mFileBackupFragmentView.getFileBackupManager() == null) {
            return;
        }

        switch (msg.what) {
            // Starts the backup service before asking the manager to try starting a backup.
            case 1:
                BackupServiceHelper.startService();
                activity.mFileBackupFragmentView.getFileBackupManager().tryStartBackup();
                break;
            case 2:
                // Stops in the reverse order: the manager's backup first, then the service.
                activity.mFileBackupFragmentView.getFileBackupManager().stopBackup();
                BackupServiceHelper.stopService();
                break;
        }

    }

}
