/*
 * Handles an install result inside an install-then-launch flow. A success reports INSTALL_FINISH
 * and hands off to checkPlugin. A network-error failure while the retry count is below 4 resyncs
 * local plugins and versions. It then fails on incompatibility, relaunches, asks for download
 * confirmation, fails as already downloaded, or downloads again, passing the count plus one
 * onward. Any other failure ends the flow and logs a statistics event.
 */
package com.baidu.netdisA.dynamic;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.dynamic.base.IInstallPluginListener;
import com.baidu.netdisA.dynamic.base.PluginDownloader;
import com.baidu.netdisA.dynamic.base.PluginVersionController;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class InstallAndLaunchListener implements IInstallPluginListener {
    private final DynamicPluginManager manager;
    private final Activity activity;
    private final Intent intent;
    private final int retryInstallCount;

    InstallAndLaunchListener(DynamicPluginManager manager, Activity activity, Intent intent, int retryCount) {
        this.manager = manager;
        this.activity = activity;
        this.intent = intent;
        this.retryInstallCount = retryCount;
    }

    @Override
    public void onInstallResult(final String pluginId, int errType, int errCode) {
        if (errType == 0) {
            DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.INSTALL_FINISH, 0, errCode, pluginId);
            manager.checkPlugin(activity, intent, pluginId);
        } else {

            // Counts 0 through 3 qualify. For example, a failure at count 3 passes 4 onward, and a
            // listener built with count 4 goes straight to the final failure path below.
            if ((retryInstallCount < 4) && manager.isNetworkError(errCode)) {

                String s = " DP DBG  performInstallFileAndLaunch on failed retry pluginId:" + pluginId +
                        " reason:" + errCode;
                // The local plugin sync and version check both run before the compatibility check
                // that follows.
                new PluginVersionController().syncLocalPlugins(BaseApplication.getAppContext(), true);
                manager.checkPluginVersions();
                PluginVersionController controller = new PluginVersionController();

                if (!controller.isPluginCompatible(pluginId)) {

                    // The install failure uses the fixed code 1203, while the flow-finish message
                    // keeps the original errCode.
                    DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.INSTALL_FINISH, 1, 1203, pluginId);
                    DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.FLOW_LAUNCH_FINISH, 1, errCode, pluginId);
                    return;
                }

                PluginDownloader downloader = new PluginDownloader();
                // A plugin that is not ready is relaunched through executeLaunch rather than
                // downloaded here.
                if(!downloader.isPluginReady(pluginId))
                {
                    manager.executeLaunch(activity, intent, pluginId, retryInstallCount + 1);
                    return;
                }

                // On the first retry (count 0) the manager is asked for a download confirmation,
                // passing 1, instead of starting a download.
                if (retryInstallCount == 0) {

                    DynamicPluginManager.notifyDownloadConfirm(pluginId, retryInstallCount + 1);
                } else {

                    downloader = new PluginDownloader();
                    // If the plugin is already downloaded yet still fails to install, both
                    // messages report code 1105 and the flow stops; otherwise the download
                    // restarts with count plus one.
                    if (downloader.isDownloaded(pluginId)) {

                        DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.DOWNLOAD_FINISH, 1, 1105, pluginId);
                        DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.FLOW_LAUNCH_FINISH, 1, 1105, pluginId);
                    } else {
                        manager.downloadPlugin(activity, intent, pluginId, retryInstallCount + 1);
                    }
                }
                return;
            }
            DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.INSTALL_FINISH, 1, errCode, pluginId);
            DynamicPluginManager.dispatchMessage(DynamicPluginConstant.SyncMessage.FLOW_LAUNCH_FINISH, 1, errCode, pluginId);
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .logEvent("dynamic_plugin_install_failed", true, pluginId, String.valueOf(errCode));
        }
    }
}
