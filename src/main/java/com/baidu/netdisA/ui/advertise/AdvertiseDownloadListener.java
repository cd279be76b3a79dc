/*
 * Handles WebView download requests for one advertisement. Unless the same URL and length are
 * already recorded in the advertisement downloads table, it hands the file to
 * ExternalDownloadHelper as an ad download. It then logs a statistics event chosen by
 * advertisement type and an advertise stats "download_begin" event. The id, tracking values, type
 * and channel are fixed at construction and reused for every download the page starts.
 */
package com.baidu.netdisA.ui.advertise;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.DownloadListener;

import com.baidu.netdisA.advertise.stats.AdvertiseStatsManager;
import com.baidu.netdisA.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisA.base.network.NetworkUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.util.ExternalDownloadHelper;

import java.util.Collection;

final class AdvertiseDownloadListener implements DownloadListener {

    private final Context context;
    private final String advertiseId;
    /**
     * Passed on only in its toString() form, both to the download helper and to the stats event.
     */
    private final Collection<String> trackingParams;
    private final int advertiseType;
    /**
     * May be null, and is read only for type 4.
     */
    private final String channel;

    /**
     * @param context          Context
     * @param advertiseId      广告ID
     * @param trackingParams   记录采样参数
     * @param advertiseType    广告类型
     * @param channel          广告的渠道
     */
    AdvertiseDownloadListener(
            @NonNull Context context,
            @NonNull String advertiseId,
            @NonNull Collection<String> trackingParams,
            int advertiseType,
            @Nullable String channel) {
        this.context = context;
        this.advertiseId = advertiseId;
        this.trackingParams = trackingParams;
        this.advertiseType = advertiseType;
        this.channel = channel;
    }

    /**
     * Picks the statistics event by type: 3 logs "cloud_discovery_banner_download", 4 logs
     * "dsp_discovery_banner_download" with the fixed "android-discovery-banner" label and the
     * channel, and 2 logs "splash_advertise_download". Any other type logs nothing here, but
     * onDownloadStart still records the stats event.
     */
    private void logDownloadStart(String filename) {
        switch (advertiseType) {

            case 3:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("cloud_discovery_banner_download",
                                advertiseId, filename);
                break;
            case 4:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("dsp_discovery_banner_download",
                                "android-discovery-banner", channel,
                                advertiseId, filename);
                break;
            case 2:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("splash_advertise_download",
                                advertiseId, filename);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDownloadStart(
            String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {

        // The file name comes only from the Content-Disposition header; userAgent and mimetype are
        // not used.
        String filename = NetworkUtils.getFileName(contentDisposition);
        ExternalDownloadHelper downloadHelper = new ExternalDownloadHelper();
        // Duplicates are matched by URL and content length in the advertisement downloads table.
        // When a match is found, nothing is started or logged.
        boolean reallyDownload = !downloadHelper.isFileAlreadyDownloaded(
                context, url, contentLength, AdvertiseContract.Downloads.downloadsUri);

        if (reallyDownload) {
            // The download is started before either event is logged.
            downloadHelper.startAdDownload(
                    advertiseId, url, contentLength, filename, trackingParams.toString());
            logDownloadStart(filename);

            // 记录下载开始事件
            AdvertiseStatsManager.getInstance().recordEvent(advertiseId,
                    "download_begin",
                    trackingParams.toString(), filename, url);
        }
    }
}
