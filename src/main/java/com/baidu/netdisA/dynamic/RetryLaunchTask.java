/*
 * Runnable that restarts a plugin download through the manager with the retry count it was built
 * with, then unregisters the launch listener it was given. Unlike LaunchTask, it calls
 * downloadPlugin rather than executeLaunch and keeps the caller's count instead of 0.
 */
package com.baidu.netdisA.dynamic;

import android.app.Activity;
import android.content.Intent;

class RetryLaunchTask implements Runnable {
    private final DynamicPluginManager manager;
    private final Activity activity;
    private final Intent intent;
    private final String pluginId;
    private final int retryCount;
    private final LaunchPluginListener launchPluginListener;

    RetryLaunchTask(DynamicPluginManager manager, Activity activity, Intent intent, String pluginId,
                    int retryCount, LaunchPluginListener l) {
        this.manager = manager;
        this.activity = activity;
        this.intent = intent;
        this.pluginId = pluginId;
        this.retryCount = retryCount;
        this.launchPluginListener = l;
    }

    @Override
    public void run() {
        manager.downloadPlugin(activity, intent, pluginId, retryCount);
        DynamicPluginManager.removeLaunchListener(launchPluginListener);
    }
}
