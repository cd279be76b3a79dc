/*
 * Runnable that writes the app's current versionCode to ConfigStore under
 * IS_DOWNLOAD_FORM_WAP_VERSION. WapLauncher.isVersionChanged later reads this value back, and
 * saveVersionCodeAsync runs this on a background thread.
 */
package com.baidu.netdisA.wap.launch;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

class VersionCodeRecorder implements Runnable {

    final WapLauncher launcher;

    VersionCodeRecorder(WapLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        // save the application versionCode form wap
        PackageManager pm = NetDiskApplication.getAppContext().getPackageManager();
        // -1 marks a failed lookup and is also the default isVersionChanged uses when nothing is
        // stored.
        int versionCode = -1;
        try {
            PackageInfo info = pm.getPackageInfo(NetDiskApplication.getAppContext().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // the version code stays -1
        }
        ConfigStore.getInstance().putInt("IS_DOWNLOAD_FORM_WAP_VERSION", versionCode);
        // A synchronous commit is acceptable here because run executes on the thread made by
        // saveVersionCodeAsync.
        ConfigStore.getInstance().commit();
    }
}
