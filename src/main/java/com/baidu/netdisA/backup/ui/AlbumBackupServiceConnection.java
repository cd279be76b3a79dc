/*
 * Binds an album backup fragment to the backup service. On connect it picks the video or photo
 * backup task from the service according to mIsVideo. It then registers the fragment as that
 * task's listener and rebuilds the view. On disconnect it clears the reference, and other code
 * checks it for null.
 */
package com.baidu.netdisA.backup.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.netdisA.backup.BackupBinder;

class AlbumBackupServiceConnection implements ServiceConnection {

    final AlbumBackupFragmentView fragmentView;

    AlbumBackupServiceConnection(AlbumBackupFragmentView view) {
        fragmentView = view;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (iBinder instanceof BackupBinder) {
            // mIsVideo decides which of the service's two backup tasks this fragment drives.
            fragmentView.mBackupManager = fragmentView.mIsVideo ? ((BackupBinder) iBinder).getService().getVideoBackupTask() : ((BackupBinder)
                    iBinder).getService().getPhotoBackupTask();

            if (fragmentView.mBackupManager != null) {
                fragmentView.mBackupManager.addListener(fragmentView);
            }
            // Skips initFragmentView while mAlbumBackupOPButton is still null. The view is then
            // initialised by whatever sets that button up.
            if (fragmentView.mAlbumBackupOPButton != null) {
                fragmentView.initFragmentView();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        fragmentView.mBackupManager = null;
    }

}
