package com.baidu.netdisA.statistics;

import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.FileTypeMapper;
import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.stats.StatisticsType;

/**
 * Counts single-key events (the old statistics) in the OLD log of StatisticsManager, where they
 * wait for the next report. The "Mtj" calls also send the event to the mobile statistics service.
 * File events are counted per file category, e.g. "share_file_video".
 */
public class NetdiskStatisticsLog {

    private NetdiskStatisticsLog() {
    }

    private static void count(String key, int count, String... values) {
        StatisticsManager.getInstance().getStats(StatisticsType.OLD).count(key, count, values);
    }

    public static void updateCount(String key) {
        count(key, 1);
    }

    /**
     * Counts the key once with the value as its field, e.g. a package name.
     */
    public static void updateCount(String key, String value) {
        count(key, 1, value);
    }

    /**
     * Adds count to the key, e.g. the number of messages a backup sent.
     */
    public static void updateCount(String key, int count) {
        count(key, count);
    }

    public static void updateCountBy(String key, int count) {
        count(key, count);
    }

    public static void updateCountWithValue(String key, String value) {
        count(key, 1, value);
    }

    public static void logEvent(String key) {
        count(key, 1);
    }

    public static void logEvent(String key, String value) {
        count(key, 1, value);
    }

    public static void logEventWithParam(String key, String value) {
        count(key, 1, value);
    }

    public static void logEventValue(String key, String value) {
        count(key, 1, value);
    }

    public static void logEventWithValue(String key, int count) {
        count(key, count);
    }

    public static void logEventWithValue(String key, String value) {
        count(key, 1, value);
    }

    public static void logValueCount(String key, String value, int count) {
        count(key, count, value);
    }

    public static void logCount(String key, int count) {
        count(key, count);
    }

    public static void log(String key) {
        count(key, 1);
    }

    public static void record(String key) {
        count(key, 1);
    }

    public static void recordEvent(String key) {
        count(key, 1);
    }

    public static void countEvent(String key) {
        count(key, 1);
    }

    public static void logCounter(String key) {
        count(key, 1);
    }

    public static void logClick(String key) {
        count(key, 1);
    }

    /**
     * Counts the key and sends it to the mobile statistics service as well.
     */
    public static void logMtjEvent(String key) {
        count(key, 1);
        StatService.onEvent(BaseApplication.getAppContext(), key, "");
    }

    public static void countMtjEvent(String key) {
        logMtjEvent(key);
    }

    public static void updateMtjCount(String key) {
        logMtjEvent(key);
    }

    /**
     * Adds count to the key; the mobile statistics service hears the event once with the count
     * as its label.
     */
    public static void logMtjEventCount(String key, int count) {
        count(key, count);
        StatService.onEvent(BaseApplication.getAppContext(), key, String.valueOf(count));
    }

    /**
     * A tap on entry position (1..7) of the category pop-up.
     */
    public static void logCategory(int position) {
        count("category_click_" + position, 1);
    }

    /**
     * A settings switch changed on a mobile network.
     */
    public static void countByMobile(String operateType) {
        if (TextUtils.isEmpty(operateType)) {
            return;
        }
        count(operateType + "_by_mobile", 1);
    }

    public static void reportDefaultModeSmsBackup(int successCount, int failCount) {
        count("sms_backup_default_mode_success", successCount);
        count("sms_backup_default_mode_failed", failCount);
    }

    public static void reportOtherModeSmsBackup(int successCount, int failCount) {
        count("sms_backup_other_mode_success", successCount);
        count("sms_backup_other_mode_failed", failCount);
    }

    public static void logNetworkIoError() {
        count("network_io_error", 1);
    }

    public static void logShareFile(String path) {
        countFile("share_file", path);
    }

    public static void logOpenLocalFile(String path) {
        countFile("open_local_file", path);
    }

    public static void logFileOpen(String path) {
        countFile("open_file", path);
    }

    public static void logPreview(String path) {
        countFile("preview_file", path);
    }

    public static void logUploadSuccess(String path) {
        countFile("upload_success", path);
    }

    public static void updateVideoPreviewCount(String fileName) {
        countFile("video_preview", fileName);
    }

    public static void logVideoPreview(String fileName) {
        countFile("video_preview", fileName);
    }

    public static void logVideoPlay(String fileName) {
        countFile("video_play", fileName);
    }

    public static void recordVideoPlay(String path) {
        countFile("video_play", path);
    }

    /**
     * Counts prefix + "_" + the file's category, taken from its name (an empty name is "other").
     */
    private static void countFile(String prefix, String path) {
        int code = TextUtils.isEmpty(path) ? 6 : FileTypeMapper.toCategoryCode(FileType.getFileType(path, false));
        count(prefix + "_" + NetdiskStatisticsLogForMutilFields.StatisticsKeys.FILE_TYPE_KEYS[code], 1);
    }
}
