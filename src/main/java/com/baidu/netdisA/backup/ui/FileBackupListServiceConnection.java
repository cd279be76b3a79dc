/*
 * Stores the service's file backup manager on the list activity when the service binds, and clears
 * it when the service disconnects.
 */
package com.baidu.netdisA.backup.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.netdisA.backup.BackupBinder;

class FileBackupListServiceConnection implements ServiceConnection {

    final BackupFileListActivity activity;

    FileBackupListServiceConnection(BackupFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Binders of any other type are ignored, so mFileBackupManager stays as it was.
        if (iBinder instanceof BackupBinder) {
            activity.mFileBackupManager = ((BackupBinder) iBinder).getService().getFileBackupManager();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.mFileBackupManager = null;
    }

}
