/*
 * Connects a file backup fragment to the backup service. It stores the service's file backup
 * manager and registers the fragment as its listener. It rebuilds the view once mFileBackCheck
 * exists, and on disconnect it nulls the manager.
 */
package com.baidu.netdisA.backup.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.netdisA.backup.BackupBinder;

class FileBackupServiceConnection implements ServiceConnection {

    final FileBackupFragmentView fragmentView;

    FileBackupServiceConnection(FileBackupFragmentView view) {
        fragmentView = view;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (iBinder instanceof BackupBinder) {
            fragmentView.mFileBackupManager = ((BackupBinder) iBinder).getService().getFileBackupManager();
            if (fragmentView.mFileBackupManager != null) {
                fragmentView.mFileBackupManager.addListener(fragmentView);
            }
            // initFragmentView runs only when mFileBackCheck is already set. Otherwise a
            // connection that arrives earlier leaves initialisation to other code.
            if (fragmentView.mFileBackCheck != null) {
                fragmentView.initFragmentView();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        fragmentView.mFileBackupManager = null;
    }

}
