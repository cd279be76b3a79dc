/*
 * Runnable that starts a plugin launch through the manager with a retry count of 0, then
 * unregisters the launch listener it was given. Removal happens after executeLaunch returns, so
 * the listener stays registered while that call runs.
 */
package com.baidu.netdisA.dynamic;

import android.app.Activity;
import android.content.Intent;

class LaunchTask implements Runnable {
    private final DynamicPluginManager manager;
    private final Activity activity;
    private final Intent intent;
    private final String pluginId;
    private final LaunchPluginListener launchPluginListener;

    LaunchTask(DynamicPluginManager manager, Activity activity, Intent intent, String pluginId, LaunchPluginListener l) {
        this.manager = manager;
        this.activity = activity;
        this.intent = intent;
        this.pluginId = pluginId;
        this.launchPluginListener = l;
    }

    @Override
    public void run() {
        manager.executeLaunch(activity, intent, pluginId, 0);
        DynamicPluginManager.removeLaunchListener(launchPluginListener);
    }
}
