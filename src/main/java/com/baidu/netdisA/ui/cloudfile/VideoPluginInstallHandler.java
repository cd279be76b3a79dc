/*
 * Reacts to a request to install the video player plugin. It starts a plugin update whenever one
 * is needed, and when the device has a network and is on Wi-Fi it also starts a download with a
 * receiver, unless an install is already running. The statistic is logged only when that download
 * starts.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.presenter.VideoPlayDelayedPresenter.HandlerVideoPlayerPluginInstall;
import com.baidu.netdisA.util.VideoPluginManager;

class VideoPluginInstallHandler implements HandlerVideoPlayerPluginInstall {
    final VideoPluginManager helper;
    final MyNetdiskActivity activity;

    VideoPluginInstallHandler(MyNetdiskActivity activity,
            VideoPluginManager helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public void onInstallPluginRequested() {
        // Runs on any network state; the download below is limited to Wi-Fi.
        if (helper.needUpdate()) {
            helper.updateAsync();
        }
        NetworkStateChecker checker = new NetworkStateChecker(activity
                .getApplicationContext());
        if (checker.isNetworkAvailable()
                && NetWorkUtils.isWifi(NetDiskApplication.getAppContext())) {
            // needUpdate is asked again after updateAsync; the isInstalling check keeps a second
            // download from starting while one is in progress.
            if (helper.needUpdate() && !helper.isInstalling()) {
                helper.downloadAsyncWithReceiver(
                        activity.getApplicationContext(), true, false, null);
                NetdiskStatisticsLogForMutilFields.getInstance().addStat(
                        "video_plugin_install_wifinetwork");
            }
        }
    }
}
