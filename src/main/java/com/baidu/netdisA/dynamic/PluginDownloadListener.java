/*
 * Handles a standalone plugin download. When errorType is 0 it reports DOWNLOAD_FINISH as a
 * success and passes the plugin to processPlugin; any other value only reports failure. Unlike the
 * launch variant, no launch follows and no flow-finish message is sent. Progress goes unchanged to
 * notifyDownloadRate.
 */
package com.baidu.netdisA.dynamic;

import com.baidu.netdisA.dynamic.base.IDownloadPluginListener;

class PluginDownloadListener implements IDownloadPluginListener {
    private final DynamicPluginManager manager;

    PluginDownloadListener(DynamicPluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDownloadError(String pluginId, int errorType, int errorCode) {
        if (errorType == 0) {
            DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.DOWNLOAD_FINISH, 0, errorCode, pluginId);
            manager.processPlugin(pluginId);
        } else {
            DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.DOWNLOAD_FINISH, 1, errorCode, pluginId);
        }
    }

    @Override
    public void onDownloadProgress(String pluginId, long currentSize, long totalSize, long percent) {
        DynamicPluginManager.notifyDownloadRate(pluginId, currentSize, totalSize, percent);
    }
}
