/*
 * Picks a route for opening the game-ranking feature. It checks whether the package named in
 * canStartAppSearch is installed and, if it is, asks the view to start it. When the package is
 * missing or the start reports failure, it falls back to the view's plug-in launch. The view
 * decides how each route is carried out; AppGameRankingUIHelper is one implementation.
 */
package com.baidu.netdisA.ui.dynamic.gameranking.appsearch;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.ui.dynamic.gameranking.view.IAppGameRankingView;

/**
 * 百度应用手机游戏推荐安装检测器
 */

public class AppSearchChecker {

    private IAppGameRankingView view;

    public AppSearchChecker(IAppGameRankingView view) {
        this.view = view;
    }

    /**
     * The package counts as installed when PackageManager returns its info. NameNotFoundException
     * means it is absent and yields false.
     */
    private boolean canStartAppSearch() {
        final String BAIDU_APP_SEARCH_PACKAGE_NAME = "com.baidu.appsearch";
        boolean canStart = false;
        try {
            PackageInfo packageInfo = NetDiskApplication.getAppContext().getPackageManager()
                    .getPackageInfo(BAIDU_APP_SEARCH_PACKAGE_NAME,
                            PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                canStart = true;
                new StringBuilder(" PC DP DBG checkCanStartBaiduAppsearch  BAIDU_APP_SEARCH_PACKAGE_NAME:com.baidu.appsearch packageInfo.versionCode:")
                        .append(packageInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {

            canStart = false;
            e.getMessage();
        }
        return canStart;
    }

    /**
     * launchAppSearch is tried only for an installed package. A missing package or a false return
     * from it leads to exactly one launchPlugin call.
     */
    public void launchOrFallback() {
        boolean canStartAppSearch = canStartAppSearch();

        boolean launchAppSearchSuccess = false;
        if (canStartAppSearch) {
            launchAppSearchSuccess = view.launchAppSearch();
        }

        if (!canStartAppSearch || !launchAppSearchSuccess) {
            view.launchPlugin();
        }
    }
}
