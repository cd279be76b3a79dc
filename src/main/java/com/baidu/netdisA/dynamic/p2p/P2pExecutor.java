/*
 * Installs the p2p native library by copying the downloaded .so file into the app's files
 * directory under a versioned name, then handing that path and the file MD5 to the P2P library.
 * Installed and outdated states depend only on whether that versioned file exists, so a new
 * version number counts as outdated until its file is copied. Execute and cleanup do nothing and
 * report success.
 */
package com.baidu.netdisA.dynamic.p2p;

import android.app.Activity;
import android.content.Intent;

import com.baidu.library.P2P;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.dynamic.base.PluginExecutor;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;
import com.baidu.netdisA.kernel.file.FileUtils;

import java.io.File;

public class P2pExecutor implements PluginExecutor.SubExecutor {

    public String getSoPath(PluginInfo pluginInfo) {
        String so = BaseApplication.getAppContext().getApplicationContext().getFilesDir().getAbsolutePath();
        // For version 3, this gives <filesDir>/p2psdk_so/p2psdk_3.so.
        return so + File.separator + "p2psdk_so" + File.separator + "p2psdk_" + pluginInfo.version + ".so";
    }

    @Override
    public boolean isExecutable() {
        return true;
    }

    @Override
    public boolean execute(Activity activity, Intent launchIntent, PluginInfo pluginInfo) {
        return true;
    }

    @Override
    public boolean cleanup(PluginInfo info) {
        return true;
    }

    @Override
    public boolean doInstall(PluginInfo info, String fullSoPath) {
        String so = getSoPath(info);
        boolean res = FileUtils.copyFile(fullSoPath, so);
        if (res) {
            // The P2P library is given the path only after the copy succeeds.
            P2P.getInstance().setAppDownloadedSoPath(so, info.fileMd5);
        }
        return res;
    }

    @Override
    public boolean needMd5Check() {
        return false;
    }

    @Override
    public boolean isAutoInstallable(PluginInfo info) {
        return info != null && info.config != null
                && info.config.autoInstall;
    }

    @Override
    public boolean isSystemPlugin() {
        return false;
    }

    @Override
    public boolean isOutdated(PluginInfo info) {
        return !isInstalled(info);
    }

    @Override
    public boolean isInstalled(PluginInfo info) {
        File file = new File(getSoPath(info));
        return file.exists();
    }

    @Override
    public int checkInstallable() {
        return 0;
    }
}
