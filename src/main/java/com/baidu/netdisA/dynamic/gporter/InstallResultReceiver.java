/*
 * Listens for the plugin host's install-success and install-failure broadcasts while
 * GPortExecutor.doInstall waits, and writes the outcome into the shared one-element array that its
 * loop polls: 0 for success and 1 for failure. Success counts only when the broadcast's package
 * name matches the plugin's configured one. Failure counts only when the broadcast's source file
 * matches the file of this install. Broadcasts for other installs leave the array unchanged.
 */
package com.baidu.netdisA.dynamic.gporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisA.dynamic.base.info.PluginInfo;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class InstallResultReceiver extends BroadcastReceiver {

    final GPortExecutor executor;
    final PluginInfo plugin;
    final int[] result;
    /**
     * This holds the install source path that doInstall passed, which is its fullSoPath argument.
     */
    final String assetName;

    InstallResultReceiver(GPortExecutor executor, PluginInfo plugin, int[] result, String assetName) {
        this.executor = executor;
        this.plugin = plugin;
        this.result = result;
        this.assetName = assetName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.baidu.android.porter.installed".equals(action)) {
            String packageName = intent.getStringExtra("package_name");
            String installSrcFile = intent.getStringExtra("install_src_file");
            StringBuilder sb = new StringBuilder();
            sb.append(" EC DP DBG pkgName:");
            sb.append(packageName);
            sb.append("  installFilePath:");
            sb.append(installSrcFile);
            // For example, a configured package "a.b" with a broadcast for "a.b" sets 0, while an
            // empty or different name is ignored.
            if (!TextUtils.isEmpty(packageName) && packageName.equals(plugin.config.packageName)) { // check package's name
                result[0] = 0;
            }
        } else if ("com.baidu.android.porter.installfail".equals(action)) {
            String failReason = intent.getStringExtra("fail_reason");
            String installFilePath = intent.getStringExtra("install_src_file");

            StringBuilder sb = new StringBuilder();
            sb.append(" EC DP DBG installFailReason:");
            sb.append(failReason);
            sb.append("  installFilePath:");
            sb.append(installFilePath);
            // action 2: built-in apk installed from assets
            if ((plugin.action == 2 &&
                    ("assets://" + this.assetName).equals(installFilePath)) || (plugin.action != 2 &&
                    assetName.equals(installFilePath))) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEventDetail("dynamic_plugin_install_failed",
                        true, plugin.pluginId, failReason);
                result[0] = 1;
            }
        }
    }
}
