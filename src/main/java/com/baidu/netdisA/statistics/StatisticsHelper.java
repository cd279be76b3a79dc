package com.baidu.netdisA.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.util.AlarmReceiver;

/**
 * Plans the periodic statistics upload: an inexact repeating alarm sends
 * ACTION_UPDATE_STATISTICS, tagged with the account's bduss, to AlarmReceiver, which calls
 * updateStatistics().
 */
public class StatisticsHelper {
    static final String ACTION_UPDATE_STATISTICS = "com.baidu.netdisA.action.updata_statistics";
    static final String EXTRA_BDUSS = "com.baidu.netdisA.extras_budss";
    static final long INTERVAL = AlarmManager.INTERVAL_HALF_DAY;

    private static PendingIntent buildIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ACTION_UPDATE_STATISTICS);
        intent.putExtra(EXTRA_BDUSS, AccountUtils.getInstance().getBduss());
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Starts the periodic upload for the logged-in account, replacing an earlier alarm.
     */
    public static void initStatistics(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = buildIntent(context);
        alarmManager.cancel(pendingIntent);
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL,
                INTERVAL, pendingIntent);
    }

    /**
     * Uploads the counted statistics.
     */
    public static void updateStatistics() {
        StatisticsManager.getInstance().flush();
    }

    /**
     * Hands the counts gathered on a closing screen to the uploader.
     */
    public static void release() {
        StatisticsManager.getInstance().report();
    }

    /**
     * On logout the account's counts are uploaded and the periodic upload is cancelled.
     */
    public static void reportLogout(Context context) {
        StatisticsManager.getInstance().flush();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(buildIntent(context));
    }
}
