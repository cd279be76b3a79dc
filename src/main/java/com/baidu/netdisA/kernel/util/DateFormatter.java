/*
 * Turns epoch milliseconds into display strings using the default locale and time zone.
 * formatSmartTime picks a shorter form the closer the time is to now, and the other methods apply
 * one fixed pattern each.
 */
package com.baidu.netdisA.kernel.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    /**
     * A time of 0 returns an empty string.
     */
    public static String formatSmartTime(long time) {
        String result = "";
        if (time != 0) {
            Calendar target = Calendar.getInstance();
            target.setTimeInMillis(time);
            int targetDayOfYear = target.get(Calendar.DAY_OF_YEAR);
            int targetYear = target.get(Calendar.YEAR);

            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            int nowYear = now.get(Calendar.YEAR);
            boolean isSameYear = (targetYear == nowYear);

            int nowDayOfYear = now.get(Calendar.DAY_OF_YEAR);
            StringBuffer strbuf = new StringBuffer();
            // Only the day of the year is compared. If the target is day 100 and today is day 101,
            // dayDiff is 1 and the result is 昨天 plus HH:mm. A later time in the same year gives a
            // negative dayDiff and falls to MM-dd HH:mm. Any other year, including yesterday
            // across New Year, gets the full date.
            int dayDiff = nowDayOfYear - targetDayOfYear;
            if (isSameYear) {
                switch (dayDiff) {
                    case 0:
                        strbuf.append(createFormat("HH:mm").format(new Date(time)));
                        break;

                    case 1:
                        strbuf.append("昨天").append(createFormat("HH:mm").format(new Date(time)));
                        break;

                    default:
                        strbuf.append(createFormat("MM-dd HH:mm").format(new Date(time)));
                }
            } else {
                strbuf.append(createFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
            }

            result = strbuf.toString();
        }

        return result;
    }

    /**
     * A new formatter is built on each call, so no formatter instance is shared between calls.
     */
    private static SimpleDateFormat createFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static String formatDateMinute(long time) {
        return createFormat("yyyy-MM-dd HH:mm")
                .format(new Date(time));
    }

    public static String formatDateTime(long time) {
        return createFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(time));
    }

    /**
     * Separates the date parts with colons, not dashes.
     */
    public static String formatDateTimeColon(long time) {
        return createFormat("yyyy:MM:dd HH:mm:ss")
                .format(new Date(time));
    }

    public static String formatDate(long time) {
        return createFormat("yyyy-MM-dd")
                .format(new Date(time));
    }
}
