package com.baidu.netdisA.versionupdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.AppBuildInfo;

/**
 * Compares a server version with the installed one and keeps the flag that an update check is
 * being shown.
 */
public class VersionComparator {
    private static volatile boolean checking = false;

    public static boolean isChecking() {
        return checking;
    }

    public static void setChecking(boolean isChecking) {
        checking = isChecking;
    }

    /**
     * True when the server's version code is higher than the installed one, or, when either code
     * is unknown (0 or less), when its dotted version name is higher: "7.10.1" is newer than
     * "7.9".
     */
    public static boolean isNewerVersion(String version, int versionCode) {
        int installedCode = getInstalledVersionCode();
        if (versionCode > 0 && installedCode > 0) {
            return versionCode > installedCode;
        }
        return compareVersionNames(version, AppBuildInfo.versionName) > 0;
    }

    /**
     * A forced update stops the transfers until the new version is installed.
     */
    public static void handleForceUpdate() {
        Context context = BaseApplication.getAppContext();
        if (context == null || BaseApplication.getServiceClass() == null) {
            return;
        }
        Intent intent = new Intent(context, BaseApplication.getServiceClass());
        intent.setAction("com.baidu.netdisA.ACTION_DESTROY_SCHEDULERS");
        context.startService(intent);
    }

    static int compareVersionNames(String left, String right) {
        if (TextUtils.isEmpty(left)) {
            return TextUtils.isEmpty(right) ? 0 : -1;
        }
        if (TextUtils.isEmpty(right)) {
            return 1;
        }
        String[] leftParts = left.trim().split("\\.");
        String[] rightParts = right.trim().split("\\.");
        int length = Math.max(leftParts.length, rightParts.length);
        for (int i = 0; i < length; i++) {
            int l = i < leftParts.length ? parse(leftParts[i]) : 0;
            int r = i < rightParts.length ? parse(rightParts[i]) : 0;
            if (l != r) {
                return l > r ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int getInstalledVersionCode() {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
