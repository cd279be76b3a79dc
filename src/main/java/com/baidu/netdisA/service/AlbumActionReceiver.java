/*
 * Routes four broadcast actions: registering album backup with an observer type, unregistering it,
 * showing the album backup notification with a photo count, and showing a warning when a contact
 * sync fails. Any other action is ignored.
 */
package com.baidu.netdisA.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.util.NotificationHelper;

class AlbumActionReceiver extends BroadcastReceiver {
    final NetdiskService mService;

    AlbumActionReceiver(NetdiskService service) {
        mService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.baidu.netdisA.ACTION_REGISTER_ALBUM_OBSERVER".equals(action)) {
            // A missing type extra falls back to 0 before it reaches setAlbumBackupMode.
            int observerType = intent.getIntExtra("com.baidu.netdisA.EXTRA_OBSERVER_TYPE", 0);
            mService.setAlbumBackupMode(observerType);
        } else if ("com.baidu.netdisA.ACTION_UNREGISTER_ALBUM_OBSERVER".equals(action)) {
            mService.stopAlbumBackup();
        } else if ("com.baidu.netdisA.ACTION_SHOW_NOTIFICATION".equals(action)) {
            // The count defaults to 0 when the extra is absent. The notification is always shown
            // with the flag set to true.
            int count = intent.getIntExtra("com.baidu.netdisA.EXTRA_PHOTOS_COUNT", 0);
            NotificationHelper.showAlbumBackupNotification(
                    NetDiskApplication.getAppContext(), true, count);
        } else if ("com.baidu.netdisA.ACTION_MIUI_CONTACT_SYNC_FAIL".equals(action)) {
            NotificationHelper.showMiuiWarningNotification(
                    NetDiskApplication.getAppContext());
        }
    }
}
