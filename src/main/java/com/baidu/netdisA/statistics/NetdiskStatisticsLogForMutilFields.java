package com.baidu.netdisA.statistics;

import android.text.TextUtils;

import com.baidu.netdisA.stats.NetdiskStats;
import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.stats.StatisticsType;

import java.util.List;

/**
 * Counts events that carry field values (the multi-field statistics). Each event is counted in
 * the NEW log of StatisticsManager under its name and values; the counts go to the uploader when
 * the log is reported, or at once for calls flagged immediate.
 */
public class NetdiskStatisticsLogForMutilFields {

    /**
     * Field values for category codes (1 video, 2 audio, 3 image, 4 document, 5 app, 6 other,
     * 7 torrent; 0 is a folder and has none) and for the batch select modes.
     */
    public static class StatisticsKeys {
        public static final String[] FILE_TYPE_KEYS = {"", "video", "audio", "image", "document",
                "app", "other", "bt"};
        public static final String[] categoryKeys = FILE_TYPE_KEYS;
        public static final String[] SELECT_MODE_KEYS = {"select_part", "select_all"};
    }

    private static NetdiskStatisticsLogForMutilFields instance;

    public static synchronized NetdiskStatisticsLogForMutilFields getInstance() {
        if (instance == null) {
            instance = new NetdiskStatisticsLogForMutilFields();
        }
        return instance;
    }

    private NetdiskStats stats() {
        return StatisticsManager.getInstance().getStats(StatisticsType.NEW);
    }

    /**
     * Counts the event count times with the given field values.
     */
    public void updateCount(int count, String op, String... fields) {
        stats().count(op, count, fields);
    }

    public void updateCount(String op, String... fields) {
        updateCount(1, op, fields);
    }

    public void logEvent(String op, String... fields) {
        updateCount(1, op, fields);
    }

    public void logEvent(int count, String op, String... fields) {
        updateCount(count, op, fields);
    }

    public void log(String op, String... fields) {
        updateCount(1, op, fields);
    }

    public void record(String op, String... fields) {
        updateCount(1, op, fields);
    }

    public void recordEvent(String op, String... fields) {
        updateCount(1, op, fields);
    }

    public void onEvent(String op, String... fields) {
        updateCount(1, op, fields);
    }

    public void logClick(String op, String... fields) {
        updateCount(1, op, fields);
    }

    public void addEvent(String op, String... fields) {
        updateCount(1, op, fields);
    }

    public void addStat(String op, String... fields) {
        updateCount(1, op, fields);
    }

    public void addField(String op, String... fields) {
        updateCount(1, op, fields);
    }

    public void updateCountWithExtra(String op, String... fields) {
        updateCount(1, op, fields);
    }

    public void logFlowForMutilEvent(String op, String... fields) {
        updateCount(1, op, fields);
    }

    public void report(String op, String... fields) {
        updateCount(1, op, fields);
    }

    /**
     * Counts the event once with the value as its field.
     */
    public void updateCountWithValue(String op, String value) {
        updateCount(1, op, value);
    }

    /**
     * Adds count to the event, e.g. the number of files an operation took.
     */
    public void updateCountWithValue(int count, String op) {
        updateCount(count, op);
    }

    public void logEventWithValue(String op, int count) {
        updateCount(count, op);
    }

    public void logEventWithValue(String op, String... fields) {
        updateCount(1, op, fields);
    }

    public void addCount(int count, String op, String... fields) {
        updateCount(count, op, fields);
    }

    public void addCount(String op, String... fields) {
        updateCount(1, op, fields);
    }

    public void logEventCount(int count, String op, String... fields) {
        updateCount(count, op, fields);
    }

    public void logCount(int count, String op, String... fields) {
        updateCount(count, op, fields);
    }

    public void logSectionCount(int count, String op, String... fields) {
        updateCount(count, op, fields);
    }

    public void updateValue(int count, String op, String... fields) {
        updateCount(count, op, fields);
    }

    /**
     * Counts a stay of duration milliseconds: the duration is added to the event's count.
     */
    public void logDuration(long duration, String op, String... fields) {
        if (duration > 0) {
            updateCount((int) Math.min(duration, Integer.MAX_VALUE), op, fields);
        }
    }

    /**
     * Counts the event once per file in the list.
     */
    public void logFields(String op, List<?> files) {
        if (files == null) {
            return;
        }
        updateCount(files.size(), op);
    }

    /**
     * An event whose name may be empty; an empty name is left out instead of being counted.
     */
    public void logEventIgnoreEmptyKey(String op, String... fields) {
        if (TextUtils.isEmpty(op)) {
            return;
        }
        updateCount(1, op, fields);
    }

    /**
     * Counts the event; with immediate set, the log is handed to the uploader at once instead of
     * waiting for the next report.
     */
    public void logEventWithFlag(String op, boolean immediate, String... fields) {
        updateCount(1, op, fields);
        if (immediate) {
            stats().report();
        }
    }

    public void logEvent(String op, boolean immediate, String... fields) {
        logEventWithFlag(op, immediate, fields);
    }

    public void logEventDetail(String op, boolean immediate, String... fields) {
        logEventWithFlag(op, immediate, fields);
    }

    public void logEventWithFields(String op, boolean immediate, String... fields) {
        logEventWithFlag(op, immediate, fields);
    }

    public void logEventWithParams(String op, boolean immediate, String... fields) {
        logEventWithFlag(op, immediate, fields);
    }

    public void logConnectSuccess() {
        updateCount(1, "p2pshare_connect_success");
    }
}
