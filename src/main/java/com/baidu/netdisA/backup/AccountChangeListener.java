/*
 * Reacts to account changes for backups. On logout it stops BackupService. On login it calls
 * AlbumBackupController.startBackupIfAllowed once with false and once with true, then starts the
 * file backup observer through BackupServiceHelper.
 */
package com.baidu.netdisA.backup;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupController;
import com.baidu.netdisA.backup.filebackup.BackupServiceHelper;

public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver  {

    @Override
    protected void onLogout(Context context) {
        // Both handlers do nothing while the application context is not yet available.
        if (BaseApplication.getAppContext() != null) {
            Intent serviceIntent = new Intent(context, BackupService.class);
            context.stopService(serviceIntent);
        }
    }

    @Override
    protected void onLogin(Context context) {
        if (BaseApplication.getAppContext() != null) {
            AlbumBackupController.startBackupIfAllowed(false);
            AlbumBackupController.startBackupIfAllowed(true);
            BackupServiceHelper.startObserver();
        }
    }
    
}
