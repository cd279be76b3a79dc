/*
 * Fallback executor whose checks report a plugin as installed, executable and never outdated, and
 * whose install and execute steps succeed without doing any work. It asks for no MD5 check,
 * reports itself as not a system plugin, cleans nothing up and returns 0 from checkInstallable.
 */
package com.baidu.netdisA.dynamic.defaults;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisA.dynamic.base.PluginExecutor;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;

public class DefaultPluginExecutor implements PluginExecutor.SubExecutor {
    @Override
    public boolean isInstalled(PluginInfo pInfo) {
        return true;
    }

    @Override
    public boolean doInstall(PluginInfo pInfo, String srcToken) {
        return true;
    }

    @Override
    public boolean execute(Activity activity, Intent intent, PluginInfo pInfo) {
        return true;
    }

    @Override
    public boolean isOutdated(PluginInfo pInfo) {
        return false;
    }

    /**
     * Auto-installs only when config.autoInstall is set; a null info or config gives false.
     */
    @Override
    public boolean isAutoInstallable(PluginInfo pInfo) {
        return pInfo != null && pInfo.config != null && pInfo.config.autoInstall;
    }

    @Override
    public boolean needMd5Check() {
        return false;
    }

    @Override
    public boolean isSystemPlugin() {
        return false;
    }

    @Override
    public boolean isExecutable() {
        return true;
    }

    @Override
    public boolean cleanup(PluginInfo pInfo) {
        return false;
    }

    @Override
    public int checkInstallable() {
        return 0;
    }
}
