/*
 * Drives opening a previewed file or directory with an app picked from the recommendation list,
 * and starting downloads or binds when needed. The cursor entry points first pass the selected row
 * through handleStatus: a missing or outdated app becomes a download request to the view and
 * nothing opens, while an up-to-date app's package and class are read from the row and opened.
 * Opens go through AppRecommendHelper with OpenFileCallback or DirOpenCallback, which report back
 * to the same view, and binding goes through DlinkOpenListener instead. Each direct open or bind
 * logs an app_recommend_select_app event with the package name.
 */
package com.baidu.netdisA.ui.preview.apprecommend.open;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.service.AppRecommendServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.preview.apprecommend.ui.IAppRecommendView;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * AR文件预览流程从这里开始
 * 
 */
public class AppRecommendOpener {

    /**
     * The callback classes in this package read this field when a result arrives, and skip
     * reporting if it is null.
     */
    protected IAppRecommendView view;

    public AppRecommendOpener(IAppRecommendView view) {
        this.view = view;
    }

    /**
     * 根据列表项的状态， 执行不同的流程
     */
    private boolean handleStatus(Cursor cursor) {
        boolean ret = false;

        int status = cursor.getInt(cursor.getColumnIndex("status"));
        String pkgName = cursor.getString(cursor
                .getColumnIndex("pkg_name"));

        // Only status 1 returns true, the one case where the caller may open the app. Status 0 or
        // 2 sends dl_url and the package to the view and returns false, so an outdated app (2)
        // gets a download prompt instead of opening. Any other value returns false without telling
        // the view.
        switch (status) {
        case 0: // 未安装
        case 2: // 已安装但版本过旧
            String url = cursor.getString(cursor
                    .getColumnIndex("dl_url"));
            view.onNeedDownloadApk(url, pkgName);
            ret = false;
            break;
        case 1: // 已安装最新版本
            ret = true;
            break;
        default:
            ret = false;
            break;
        }

        return ret;
    }

    private boolean checkNetwork(String url, String pkgName) {
        boolean ret = false;

        // With no connection the view gets onDownloadApkNoConnect. When connected but not on Wi-Fi
        // it gets onDownloadApkNoWifi with url and pkgName. Only a Wi-Fi connection returns true.
        if (!NetWorkUtils
                .isConnected(NetDiskApplication.getAppContext().getApplicationContext())) {
            if (null != view) {
                view.onDownloadApkNoConnect();
            }
            ret = false;
        } else if (!NetWorkUtils.isWifi(NetDiskApplication.getAppContext()
                .getApplicationContext())) {
            if (null != view) {
                view.onDownloadApkNoWifi(url, pkgName);
            }
            ret = false;
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * 更新App推荐列表
     */
    public void refreshRecommendations() {
        AppRecommendServiceLauncher.startGetRecommendAppList(NetDiskApplication
                .getAppContext().getApplicationContext(), false, null);
    }

    /**
     * 打开文件
     */
    public void openFileFromCursor(String path, Cursor cursor) {
        // Package and class are read only after handleStatus confirms the latest version is
        // installed.
        boolean ok = handleStatus(cursor);

        if (ok) {
            String pkgName = cursor.getString(cursor
                    .getColumnIndex("pkg_name"));
            String className = cursor.getString(cursor
                    .getColumnIndex("class_name"));

            openFile(path, pkgName, className);
        }
    }

    /**
     * 打开文件
     */
    public void openFile(String path, String pkgName, String className) {
        // An empty or null path returns before any open or log. openDirectory differs and still
        // logs.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        AppRecommendHelper appRecommend = new AppRecommendHelper();
        appRecommend.openFileWithApp(NetDiskApplication.getAppContext()
                .getApplicationContext(), new File(path), pkgName, className, new OpenFileCallback(this,path,pkgName,className));

        // 统计记录点击
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "app_recommend_select_app", pkgName);
    }

    /**
     * 启动下载App，需要时先检查网络状态
     */
    public void downloadApk(String url, String pkgName, boolean checkNetworkFirst) {
        // With checkNetworkFirst false the download starts on any network. With true it starts
        // only on Wi-Fi, and otherwise the view has already been told why.
        boolean ok = checkNetworkFirst ? checkNetwork(url, pkgName) : true;
        if (ok) {
            AppRecommendHelper ar = new AppRecommendHelper();
            ar.downloadApk(url, pkgName);
        }
    }

    /**
     * 绑定、打开文件
     */
    public void bindAndOpenFromCursor(String path, ArrayList<String> names, ArrayList<Integer> ids,
            Cursor cursor) {
        boolean ok = handleStatus(cursor);

        if (ok) {
            String pkgName = cursor.getString(cursor
                    .getColumnIndex("pkg_name"));
            bindAndOpen(names, ids, path, pkgName);
        }
    }

    /**
     * 调用DLink开始绑定流程
     */
    public void bindAndOpen(ArrayList<String> names, ArrayList<Integer> ids, String path,
            String pkgName) {
        // The listener is invoked directly with the package name to start the bind. Results reach
        // the view through the listener, not through this class.
        DlinkOpenListener listener = new DlinkOpenListener(names, ids, path, pkgName, view);
        listener.onDlinkUrl(pkgName);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("app_recommend_select_app",
                pkgName);
    }

    /**
     * 根据列表项选中的app打开目录
     */
    public void openDirectoryFromCursor(String path, Cursor cursor) {
        boolean ok = handleStatus(cursor);
        if (ok) {
            String pkgName = cursor.getString(cursor
                    .getColumnIndex("pkg_name"));
            String className = cursor.getString(cursor
                    .getColumnIndex("class_name"));

            openDirectory(path, pkgName, className);
        }
    }

    /**
     * 使用指定的App打开目录
     */
    public void openDirectory(String path, String pkgName, String className) {
        // The click is logged below even when path is empty and nothing is opened.
        if (!TextUtils.isEmpty(path)) {
            AppRecommendHelper ar = new AppRecommendHelper();
            ar.openDirWithApp(NetDiskApplication.getAppContext()
                    .getApplicationContext(), new File(path), pkgName, className, new DirOpenCallback(this,pkgName,className));
        }

        // 统计记录点击
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("app_recommend_select_app",
                pkgName);
    }

    /**
     * 存储本次打开的app，记录为默认打开app
     */
    public void launchApp(String pkgName, String className, String path) {
        AppRecommendHelper ar = new AppRecommendHelper();
        ar.saveDefaultApp(pkgName, className, path);
    }
}
