/*
 * Starts an app backup run for every package-added broadcast it receives while registered.
 * register() must come before unregister(), because Android throws IllegalArgumentException when a
 * receiver that was never registered is unregistered.
 */
package com.baidu.netdisA.backup.appbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.netdisA.backup.appbackup.service.AppBackupServiceStarter;

public class AppBackupReceiver extends BroadcastReceiver {

    private Context appContext;

    public AppBackupReceiver(Context context) {
        appContext = context;
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        // Package broadcasts carry a "package:" data URI, so a filter without this scheme would
        // match none of them.
        intentFilter.addDataScheme("package");

        appContext.registerReceiver(this, intentFilter);
    }

    public void unregister() {
        appContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new StringBuilder().append("action ").append(intent.getAction());

        // The intent's details are not passed on, so every matching broadcast leads to the same
        // startBackup call.
        AppBackupServiceStarter.startBackup(context, true, null);
    }
}
