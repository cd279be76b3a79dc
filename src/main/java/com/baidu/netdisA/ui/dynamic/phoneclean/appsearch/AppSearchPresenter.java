/*
 * Decides whether the phone-clean screen should show its app-search prompt. The presenter asks the
 * package manager for one package with a minimum version code. checkAppSearch then combines that
 * result with the view's scan state.
 */
package com.baidu.netdisA.ui.dynamic.phoneclean.appsearch;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.ui.dynamic.phoneclean.view.IPhoneCleanView;

public class AppSearchPresenter {

    private IPhoneCleanView view;

    public AppSearchPresenter(IPhoneCleanView view) {
        this.view = view;
    }

    /**
     * 检查是否安装百度助手
     */
    private boolean isAppSearchInstalled() {
        // Returns true only when the package exists with a versionCode at or above the threshold.
        // A missing package raises NameNotFoundException, which falls through to false.
        try {
            PackageInfo packageInfo = NetDiskApplication
                    .getAppContext()
                    .getPackageManager()
                    .getPackageInfo("com.baidu.appsearch",
                            PackageManager.GET_ACTIVITIES);
            if (packageInfo != null && packageInfo.versionCode >= 16785342) {
                new StringBuilder(" PC DP DBG checkCanStartBaiduAppsearch  BAIDU_APP_SEARCH_PACKAGE_NAME:com.baidu.appsearch packageInfo.versionCode:")
                        .append(packageInfo.versionCode);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * 是否需要检查百度助手
     */
    public void checkAppSearch() {
        // The prompt is skipped only when the package check passes and the scan has also finished.
        // For example, installed but with the scan still running still shows the prompt.
        if (!isAppSearchInstalled() || !view.isScanFinished()) {
            view.showAppSearchPrompt();
        }
    }
}
