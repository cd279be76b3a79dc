/*
 * Callbacks that AppRecommendDialog implements and passes to AppRecommendOpener: open results,
 * no-network and no-Wi-Fi notices before a download, and a request to download an app.
 */
package com.baidu.netdisA.ui.preview.apprecommend.ui;

import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.ui.view.IView;

public interface IAppRecommendView extends IView {

    public void onOpenFileFinish(String packageName, String className, String filePath);

    public void onOpenFileError(AppRecommendHelper.OpenFileError error);

    // 无网络连接

    public void onDownloadApkNoConnect();

    // 无wifi 连接

    public void onDownloadApkNoWifi(String url, String packageName);

    public void onNeedDownloadApk(String url, String packageName);

}
