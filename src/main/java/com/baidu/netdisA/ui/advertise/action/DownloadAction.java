/*
 * An action of type "download". Its init attaches a DownloadClickable, so a click on the
 * advertisement offers to download the promoted app. Once the user confirms, statisticDownload
 * logs a per-type event and an advertise stats "download_begin" event. The copy constructor takes
 * action, which the clickable uses as the download URI, and param from another Action, but it
 * always sets its own type.
 */
package com.baidu.netdisA.ui.advertise.action;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisA.advertise.io.model.Action;
import com.baidu.netdisA.advertise.stats.AdvertiseStatsManager;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

public class DownloadAction extends Action {

    private static final String TAG = "DownloadAction";

    public DownloadAction() {
        super();
        this.type = "download";
    }

    public DownloadAction(@NonNull Action action) {
        super();
        this.type = "download";

        // param is reused as the same reference, not copied.
        this.action = action.action;
        this.param = action.param;
    }

    /**
     * 点击广告应用下载的统计
     *
     * @param advertiseType 广告类型
     * @param advertiseId 广告ID
     * @param channel     广告渠道名称
     * @param filename    文件名字
     */
    final void statisticDownload(int advertiseType, String advertiseId,
                                 String channel, String filename) {
        // Here type 1 logs "cloud_discovery_banner_download", 2 logs
        // "dsp_discovery_banner_download" with the channel, and 0 logs
        // "splash_advertise_download". Other types log only the stats event below.
        switch (advertiseType) {
            case 1:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("cloud_discovery_banner_download",
                                advertiseId, filename);
                break;
            case 2:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("dsp_discovery_banner_download",
                                "android-discovery-banner", channel,
                                advertiseId, filename);
                break;
            case 0:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("splash_advertise_download",
                                advertiseId, filename);
                break;
            default:
                break;
        }

        // 记录下载开始事件
        AdvertiseStatsManager.getInstance().recordEvent(advertiseId,
                "download_begin",
                param.appPackage, "", action);
    }

    public void init(Context context, int advertiseType, String advertiseId,
                     String clientAd) {
        // The clickable captures context, and clientAd as its channel, so every later click uses
        // these values.
        mClickable = new DownloadClickable(this, context, advertiseId,
                advertiseType, clientAd);

    }

}
