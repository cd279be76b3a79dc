package com.baidu.netdisA.base.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.AppBuildInfo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * app相关的工具类
 *
 */
public class AppUtils {

    private static Map<String, String> browserActivities = new LinkedHashMap<String, String>();

    static {
        browserActivities.put("com.baidu.browser.apps", "com.baidu.browser.framework.BdBrowserActivity");
        browserActivities.put("com.UCMobile", "com.UCMobile.main.UCMobile");
        browserActivities.put("com.uc.browser.hd", "com.ucweb.activity.MainActivity");
        browserActivities.put("com.opera.browser", "com.opera.Opera");
        browserActivities.put("com.opera.browser.beta", "com.opera.Opera");
        browserActivities.put("com.opera.mini.android", "com.opera.mini.android.Browser");
        browserActivities.put("com.oupeng.mini.android", "com.opera.mini.android.Browser");
        browserActivities.put("com.oupeng.mobile", "com.oupeng.mobile.OupengActivity");
        browserActivities.put("com.google.android.browser", "com.android.browser.BrowserActivity");
        browserActivities.put("com.android.browser", "com.android.browser.BrowserActivity");
        browserActivities.put("com.android.chrome", "com.google.android.apps.chrome.Main");
        browserActivities.put("com.dolphin.browser.cn", "mobi.mgeek.TunnyBrowser.BrowserActivity");
        browserActivities.put("org.mozilla.firefox", "org.mozilla.firefox.App");
        browserActivities.put("com.estrongs.android.pop", "com.estrongs.android.pop.app.BrowserDownloaderActivity");
    }

    public static String getAppVersionName(Context context) {
        return getPackageVersionName(context, context.getPackageName());
    }

    /**
     * 通过一个mime类型，查找对应的activity，比如的get提取字段 mime可以设置为image/* 之类的,
     * <p/>
     * messageLabel是activity类名中需要包含的内容
     *
     * @return 找到的activity类名，没有时为null
     */
    public static String findShareActivity(Context context, String mineType, String messageLabel) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mineType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);
        Collections.sort(list, new ResolveInfo.DisplayNameComparator(manager));
        for (int i = 0, count = list.size(); i != count; i++) {
            String className = list.get(i).activityInfo.name;
            if (className != null && className.contains(messageLabel)) {
                return className;
            }
        }

        return null;
    }

    public static void openUrlInBrowser(Context context, String url) {
        boolean succeed = false;
        for (String packageName : browserActivities.keySet()) {
            if (!isPackageInstalled(packageName)) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("当前使用下载的浏览器 package[").append(packageName).append("]class :").append(browserActivities.get(packageName));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setClassName(packageName, browserActivities.get(packageName));
            try {
                context.startActivity(intent);
                succeed = true;
            } catch (ActivityNotFoundException e) {
                e.getMessage();
            }
            if (succeed) {
                break;
            }
        }
        if (!succeed) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.getMessage();
            }
        }
    }

    /**
     * 令某个包的activity来支持分享内容
     */
    public static final void shareToPackage(Context context, String mineType, String packageName, Uri imageUri) {
        // 通过分析各个包，他们的mime类型来找到对应的imageshare的功能列表
        String imageShareActivity = findShareActivity(context, mineType, packageName);
        if (imageShareActivity != null && packageName != null) {
            ComponentName comp = new ComponentName(packageName, imageShareActivity);
            Intent it = new Intent();
            it.setAction(Intent.ACTION_SEND);
            it.setComponent(comp);
            it.putExtra(Intent.EXTRA_STREAM, imageUri);
            it.setType(mineType);
            context.startActivity(it);
        }
    }

    /**
     * 是否存在google market
     */
    public static boolean isMarketInstalled() {
        return isPackageInstalled("com.android.vending");
    }

    /**
     * 判断包是否在设备内部为已安装
     */
    public static boolean isPackageInstalled(String pkgName) {
        boolean installed = true;
        PackageManager pm = BaseApplication.appContext.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pi == null) {
            installed = false;
        }
        return installed;
    }

    /**
     * 将形如“3.2.1”的版本号转换成“302”的整型
     */
    public static int parseVersionCode(String versionName) {
        int versionCode = 0;
        String[] fields = versionName.split("\\.");
        if (fields != null && fields.length > 1
                && !TextUtils.isEmpty(fields[0])
                && !TextUtils.isEmpty(fields[1])) {
            try {
                int field1 = Integer.parseInt(fields[0]);
                int field2 = Integer.parseInt(fields[1]);
                versionCode = field1 * 100 + field2;
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return versionCode;
    }

    public static void uninstallPackage(Context context, String packageName) {
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        context.startActivity(intent);
    }

    /**
     * 是否在前台运行
     */
    public static boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) BaseApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);

        if (null != taskInfos && taskInfos.size() > 0) {
            return AppBuildInfo.packageName.equals(taskInfos.get(0).topActivity.getPackageName());
        }
        return false;
    }

    /**
     * 获取应用图标
     *
     * @param packageName 包名
     * @param context     上下文
     * @return 图标
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return icon;
    }

    public static boolean isDefaultChannel() {
        String googlePlayChannelId;
        SystemLimitConfig config = SystemLimitConfig.getInstance();
        if (!TextUtils.isEmpty(config.googlePlayChannel)) {
            googlePlayChannelId = config.googlePlayChannel;
        } else {
            googlePlayChannelId = "1001540o";
        }
        return TextUtils.equals(AppBuildInfo.channel, googlePlayChannelId);
    }

    public static void openInGooglePlay(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        context.startActivity(intent);
    }

    private static String getPackageVersionName(Context context, String packageName) {
        String appVersionName = "";
        try {
            PackageManager mpm = context.getPackageManager();
            PackageInfo mPackageInfo = mpm.getPackageInfo(packageName, 0);
            int preFlagIndex = mPackageInfo.versionName.indexOf('-');
            int afterFlagIndex = mPackageInfo.versionName.indexOf('\u0000');
            if (preFlagIndex != -1) {
                if (afterFlagIndex != -1) {
                    if (preFlagIndex < afterFlagIndex) {
                        appVersionName = mPackageInfo.versionName.substring(0, preFlagIndex);
                    } else {
                        appVersionName = mPackageInfo.versionName.substring(0, afterFlagIndex);
                    }
                } else {
                    appVersionName = mPackageInfo.versionName.substring(0, preFlagIndex);
                }
            } else {
                appVersionName = mPackageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (RuntimeException e) {
        }
        return appVersionName;
    }

}
