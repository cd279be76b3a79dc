/*
 * Installs, launches and removes apk plugins through a plugin host, using GPTPackageManager for
 * packages and TargetActivator for loading, and logs each outcome to the statistics log. doInstall
 * creates an InstallResultReceiver that shares a one-element int array with it, registers it,
 * starts the install, then polls every 100 ms for up to 60 s until the package is installed or the
 * receiver has written a result. The receiver is always unregistered before doInstall returns.
 * isInstalled scans the host's installed-app list by package name, and both execute and the
 * install wait loop rely on it.
 */
package com.baidu.netdisA.dynamic.gporter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.baidu.android.gporter.api.TargetActivator;
import com.baidu.android.gporter.pm.GPTPackageInfo;
import com.baidu.android.gporter.pm.GPTPackageManager;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.dynamic.base.PluginExecutor;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.List;

public class GPortExecutor implements PluginExecutor.SubExecutor {

    @Override
    public boolean isExecutable() {
        return true;
    }

    @Override
    public boolean execute(final Activity activity, Intent launchIntent, final PluginInfo pluginInfo) {
        boolean success = false;
        // A plugin not yet installed in the host is not launched, and the call returns false
        // without logging anything.
        if (isInstalled(pluginInfo)) {
            String packageName = pluginInfo.config.packageName;
            Intent tempIntent = launchIntent;
            // With no caller intent, the plugin is addressed only by its package name, with an
            // empty class name.
            if (null == tempIntent) {
                tempIntent = new Intent();
                tempIntent.setComponent(new ComponentName(packageName, ""));
            }
            try {
                // The loading view comes from LoadingViewCreator, and success is set only when
                // loading and running throw nothing.
                TargetActivator.loadTargetAndRun(activity, tempIntent, new LoadingViewCreator(this));
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("dynamic_plugin_execute", pluginInfo.pluginId);
                success = true;
            } catch (Exception e) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEventDetail("dynamic_plugin_execute_failed", true, pluginInfo.pluginId, e.getMessage());
                e.getMessage();
            }
        }
        return success;
    }

    @Override
    public boolean cleanup(PluginInfo pluginInfo) {
        boolean result = false;
        // Cleanup needs non-null info and config, a non-empty package name, and the package
        // present in the host; otherwise it does nothing and returns false.
        if (null != pluginInfo && null != pluginInfo.config
                && !TextUtils.isEmpty(pluginInfo.config.packageName)
                && GPTPackageManager.getInstance(BaseApplication.getAppContext().getApplicationContext()).isPackageInstalled(pluginInfo.config.packageName)) {
            try {
                // The plugin is unloaded from the host before its package is deleted.
                TargetActivator.unLoadTarget(pluginInfo.config.packageName);
                GPTPackageManager.getInstance(BaseApplication.getAppContext().getApplicationContext()).deletePackage(pluginInfo.config.packageName);
                result = true;
            } catch (Exception e) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEventDetail("dynamic_plugin_uninstall_failed", true, pluginInfo.pluginId, e.getMessage());
                e.getMessage();
            }
        }
        return result;
    }

    @Override
    public boolean doInstall(PluginInfo pluginInfo, String fullSoPath) {
        boolean isInstallSuccess = false;
        // A one-element array lets the receiver write the outcome that the wait loop reads: -1
        // means pending, 0 means the package was installed and 1 means the install failed.
        final int[] mInstallBroadcastResult = {-1};
        InstallResultReceiver registeredReceiver = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(" EC DP DBG isTargetLoaded:");
            sb.append(TargetActivator.isTargetLoaded(pluginInfo.config.packageName));
            // Any loaded copy of the plugin is unloaded before it is reinstalled.
            TargetActivator.unLoadTarget(pluginInfo.config.packageName);
            final InstallResultReceiver installResultReceiver = new InstallResultReceiver(this, pluginInfo, mInstallBroadcastResult, fullSoPath);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.baidu.android.porter.installed");
            intentFilter.addAction("com.baidu.android.porter.installfail");
            // The receiver is registered before the install call, so a result broadcast sent as
            // soon as the install ends can still reach it.
            BaseApplication.getAppContext().registerReceiver(installResultReceiver, intentFilter);
            registeredReceiver = installResultReceiver;
            mInstallBroadcastResult[0] = -1;

            // action 2: built-in apk installed from assets
            if (pluginInfo.action == 2) {
                // Built-in installs pass the package name, and other installs pass the downloaded
                // file path, which the receiver also matches against failure broadcasts.
                GPTPackageManager.getInstance(BaseApplication.getAppContext().getApplicationContext()).installBuildinApk(pluginInfo.config.packageName);
            } else {
                GPTPackageManager.getInstance(BaseApplication.getAppContext().getApplicationContext()).installApkFile(fullSoPath);
            }

            // The wait loop runs at most 600 rounds of 100 ms (600 × 100 = 60000) and blocks the
            // calling thread; it ends early once the package is installed or the receiver writes 0
            // or 1.
            long waitingTimeCount = 0;
            while (!isInstalled(pluginInfo) && waitingTimeCount < 60000 && mInstallBroadcastResult[0] == -1) {
                waitingTimeCount += 100;
                StringBuilder sb2 = new StringBuilder();
                sb2.append(" EC DP DBG install waitingTimeCount:");
                sb2.append(waitingTimeCount);
                sb2.append("  mInstallBroadcastResult:");
                sb2.append(mInstallBroadcastResult[0]);
                Thread.sleep(100);
            }

        } catch (Exception e) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEventDetail("dynamic_plugin_install_failed",
                    true, pluginInfo.pluginId, e.getMessage());
            e.getMessage();
        } finally {
            // The receiver is null here only if an exception came before it was registered.
            if (null != registeredReceiver) {
                BaseApplication.getAppContext().unregisterReceiver(registeredReceiver);
            }
        }
        // The returned result comes from the package manager, not the broadcast, so a success
        // broadcast with the package still absent gives false.
        isInstallSuccess = GPTPackageManager.getInstance(BaseApplication.getAppContext().getApplicationContext()).
                isPackageInstalled(pluginInfo.config.packageName);
        if (isInstallSuccess) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEventDetail("dynamic_plugin_install",
                    true, pluginInfo.pluginId);
        } else if (mInstallBroadcastResult[0] == -1) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEventDetail("dynamic_plugin_install_failed",
                    true, pluginInfo.pluginId, "1207");
        }
        return isInstallSuccess;
    }

    @Override
    public boolean needMd5Check() {
        // Unlike the p2p executor, a downloaded package is always checked against its MD5.
        return true;
    }

    @Override
    public boolean isAutoInstallable(PluginInfo info) {
        // Auto-install is allowed only when the config exists and its autoInstall flag is set.
        return null != info && null != info.config
                && info.config.autoInstall;
    }

    @Override
    public int checkInstallable() {
        return 0;
    }

    @Override
    public boolean isSystemPlugin() {
        return false;
    }

    @Override
    public boolean isInstalled(PluginInfo pluginInfo) {
        boolean checkInstalled = false;
        List<GPTPackageInfo> appList = GPTPackageManager.getInstance(BaseApplication.getAppContext().getApplicationContext()).getInstalledApps();
        // A null config matches nothing, so the result is false.
        for (GPTPackageInfo info : appList) {
            StringBuilder sb = new StringBuilder();
            sb.append(" EC DP DBG install checkInstalled packageName:");
            sb.append(info.packageName);
            sb.append(" version:");
            sb.append(info.versionCode);
            if (null != pluginInfo.config && pluginInfo.config.packageName.equals(info.packageName)) {
                checkInstalled = true;
                break;
            }
        }
        return checkInstalled;
    }

    @Override
    public boolean isOutdated(PluginInfo pluginInfo) {
        // True only for an installed package whose versionCode is below the config's: installed 5
        // against config 7 gives true, while installed 7 against 5, or a package not installed,
        // gives false.
        boolean needUpgradeNewVersion = false;
        List<GPTPackageInfo> appList = GPTPackageManager.getInstance(BaseApplication.getAppContext().getApplicationContext()).getInstalledApps();
        for (GPTPackageInfo info : appList) {
            StringBuilder sb = new StringBuilder();
            sb.append(" EC DP DBG install checkNeedUpgradeNewVersion packageName:");
            sb.append(info.packageName);
            sb.append(" version:");
            sb.append(info.versionCode);
            if (null != pluginInfo.config &&
                    pluginInfo.config.packageName.equals(info.packageName) &&
                    info.versionCode < pluginInfo.config.versionCode) { // must not be downgrade
                needUpgradeNewVersion = true;
                break;
            }
        }
        return needUpgradeNewVersion;
    }

}
