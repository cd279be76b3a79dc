package com.baidu.netdisA.dynamic.defaults;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisA.dynamic.base.PluginExecutor;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;

/**
 * Permissive fallback: allows install, update, launch and execute; never disabled, skipped,
 * restart-requiring or update-needing; priority 0.
 */
public class DefaultPluginExecutor implements PluginExecutor.SubExecutor {
    @Override
    public boolean canInstall(PluginInfo pInfo) {
        return true;
    }

    @Override
    public boolean canUpdate(PluginInfo pInfo, String srcToken) {
        return true;
    }

    @Override
    public boolean canLaunch(Activity activity, Intent intent, PluginInfo pInfo) {
        return true;
    }

    @Override
    public boolean needsUpdate(PluginInfo pInfo) {
        return false;
    }

    @Override
    public boolean isBuiltIn(PluginInfo pInfo) {
        // A null info or config counts as not built in.
        return pInfo != null && pInfo.config != null && pInfo.config.builtIn;
    }

    @Override
    public boolean requiresRestart() {
        return false;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public boolean canExecute() {
        return true;
    }

    @Override
    public boolean shouldSkip(PluginInfo pInfo) {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
