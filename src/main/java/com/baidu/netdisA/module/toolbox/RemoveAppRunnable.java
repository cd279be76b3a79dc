package com.baidu.netdisA.module.toolbox;

import android.content.Context;

import com.baidu.netdisA.strengthenapp.storage.StrengthenAppOperationBuilder;

/**
 * Marks the just removed package as is_install 0 in the strengthen app list, off the receiver's
 * thread.
 */
class RemoveAppRunnable implements Runnable {
    RemoveAppRunnable(AppInfoBroadcastReceiver receiver, Context context, String packageName) {
        this.receiver = receiver;
        this.context = context;
        this.packageName = packageName;
    }

    final AppInfoBroadcastReceiver receiver;

    final Context context;

    final String packageName;

    @Override
    public void run() {
        new StrengthenAppOperationBuilder().updateInstallState(context, packageName, 0);
    }
}
