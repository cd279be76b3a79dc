/*
 * Turns package add and remove broadcasts into install-state notifications for the app backup
 * service, passing the bare package name with 1 for an added package and 0 for anything else.
 */
package com.baidu.netdisA.backup.appbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.backup.appbackup.service.AppBackupServiceStarter;

public class AppAddRemoveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((intent != null) && (intent.getDataString() != null)) {
            // strip the "package:" prefix
            String packageName = intent.getDataString().substring(8);
            int installed = intent.getAction().equals("android.intent.action.PACKAGE_ADDED") ? 1 : 0;

            if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                installed = 0;
            }

            AppBackupServiceStarter.notifyInstallState(context, packageName, installed);
        }
    }
}
