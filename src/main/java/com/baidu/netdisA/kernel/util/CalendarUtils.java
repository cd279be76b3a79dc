/*
 * Builds timestamp strings in fixed patterns and reads the current time. Each method creates a new
 * SimpleDateFormat per call, using the default time zone.
 */
package com.baidu.netdisA.kernel.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 提供耦合较多Calendar类的方法
 */
public class CalendarUtils {
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Index 0 is Sunday, so Calendar.DAY_OF_WEEK minus one (SUNDAY is 1) selects the matching
     * name.
     */
    static final String[] WEEKDAY_NAMES = new String[]{"星期日", "星期一", "星期二",
            "星期三", "星期四", "星期五", "星期六"};

    public static long getNowMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Two-digit year, month and day with no separators.
     */
    public static String formatShortDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd", Locale.SIMPLIFIED_CHINESE);
        return format.format(new Date(millis));
    }

    /**
     * 获取当前时间，精确到分钟
     * @return 格式：yyyy-MM-dd HH:mm
     */
    public static String formatCurrentMinute() {
        final long now = System.currentTimeMillis();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE);
        return format.format(new Date(now));
    }

    /**
     * Four-digit year followed by a two-digit month, six characters in all.
     */
    public static String formatYearMonth(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.SIMPLIFIED_CHINESE);
        return format.format(new Date(millis));
    }

}
