/*
 * Runs off the main thread to prepare an installable copy of the app package for sharing over
 * Wi-Fi. It waits until a Wi-Fi local IP is assigned, copies the installed APK to the external
 * storage root, and asks the local HTTP server for a URL to that copy, storing it in
 * activity.mUrl. It then posts ShowInviteInfoRunnable to the UI thread to call showInfo, whether
 * or not the copy succeeded.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;
import com.baidu.netdisA.util.NetworkUtil;

class ApkShareSetupRunnable implements Runnable {

    final ZeroFlowInviteActivity activity;

    ApkShareSetupRunnable(ZeroFlowInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // 判断ＤＨＣＰ的ＩＰ存不存在，存在的话，则说明已经连接到ＡＰ中了
        while (TextUtils.isEmpty(NetworkUtil.getInstance().getWiFiLocalIP())) {
            // Polls every 100 ms. An interrupt does not end the wait; the loop simply checks the
            // IP again.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.getMessage();
            }
        }


        final PackageManager packageManager = activity.getPackageManager();
        ApplicationInfo appInfo;
        try {
            // sourceDir is the installed APK of AppBuildInfo.packageName, while the version code below
            // comes from this activity's own package.
            appInfo = packageManager.getApplicationInfo(AppBuildInfo.packageName, 0);
            String sourceDir = appInfo.sourceDir;
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // The versionCode is part of the file name, so each version writes its own file, and a
            // rerun of the same version hits the delete below.
            String title = Environment.getExternalStorageDirectory().getPath() + "/BaiduYun_" + packageInfo.versionCode
                    + "_P2pshare.apk";
            if (FileUtils.fileExists(title)) {
                FileUtils.deleteFile(title);
            }
            // mUrl is assigned only when the copy succeeds; on a failed copy or a missing package
            // it keeps whatever value it had.
            if (FileUtils.copyFile(sourceDir, title)) {
                activity.mUrl = HttpServerHolder.getInstance().getLocalUrl(title);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }

        // 注意上述操作是在子线程中完成，下面的操作一定要在主线程中被执行
        activity.runOnUiThread(new ShowInviteInfoRunnable(this));
    }

}
