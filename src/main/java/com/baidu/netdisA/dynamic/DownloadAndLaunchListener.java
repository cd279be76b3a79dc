/*
 * Bridges a plugin download to a launch. When errorType is 0 it reports DOWNLOAD_FINISH as a
 * success and asks the manager to launch the plugin with the activity, intent and retry count
 * captured at construction. Any other errorType reports failure for both the download and the
 * whole launch flow. Progress reports are forwarded unchanged.
 */
package com.baidu.netdisA.dynamic;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisA.dynamic.base.IDownloadPluginListener;

class DownloadAndLaunchListener implements IDownloadPluginListener {
    private final DynamicPluginManager manager;
    private final Activity activity;
    private final Intent intent;
    /**
     * Passed unchanged to executeLaunch; this listener never increments it.
     */
    private final int retryLoadCount;

    DownloadAndLaunchListener(DynamicPluginManager manager, Activity activity, Intent intent, int retryInstallCount) {
        this.manager = manager;
        this.activity = activity;
        this.intent = intent;
        this.retryLoadCount = retryInstallCount;
    }

    @Override
    public void onDownloadError(String pluginId, int errorType, int errorCode) {
        // Only errorType 0 goes on to a launch; every other value ends the flow with two failure
        // messages.
        if (errorType == 0) {
            DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.DOWNLOAD_FINISH, 0, errorCode, pluginId);
            manager.executeLaunch(activity, intent, pluginId, retryLoadCount);
        } else {
            DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.DOWNLOAD_FINISH, 1, errorCode, pluginId);
            DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.FLOW_LAUNCH_FINISH, 1, errorCode, pluginId);
        }
    }

    @Override
    public void onDownloadProgress(String pluginId, long currentSize, long totalSize, long percent) {
        DynamicPluginManager.notifyDownloadRate(pluginId, currentSize, totalSize, percent);
    }
}
