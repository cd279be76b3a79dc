/*
 * Sends a VideoPlayStats report to the video statistics log as a video_stutter entry. It skips the
 * report when the stats are null, when toJson returns null because nothing was recorded, or when
 * the uploadVideoStats limit is 0.
 */
package com.baidu.netdisA.preview.video.statistics;

import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.stats.StatisticsType;

import java.util.ConcurrentModificationException;

public class StutterReporter {
    public void reportStutter(VideoPlayStats videoPlayStats) {

        if (videoPlayStats == null) {
            return;
        }

        if (videoPlayStats.toJson() == null) {
            return;
        }

        if (SystemLimitConfig.getInstance().uploadVideoStats == 0) {
            return;
        }

        // The report is serialized again here from the current lists; if a
        // ConcurrentModificationException escapes, nothing is logged.
        try {
            StatisticsManager.getInstance().getStatistics(StatisticsType.VIDEO)
                    .addLog("video_stutter", videoPlayStats.toJson().toString());
        } catch (ConcurrentModificationException ex) {
            return;
        }
    }
}
