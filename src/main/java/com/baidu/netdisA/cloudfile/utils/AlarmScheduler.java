/*
 * Schedules a one-shot broadcast to AlarmDiffReceiver, carrying the diff action, a given number of
 * milliseconds from now; the context passed in is kept and used for every call.
 */
package com.baidu.netdisA.cloudfile.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler {
    private Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    /**
     * 启动diff的定时任务
     * 
     * @param delay
     *            延时（毫秒）
     */
    public void scheduleDiffAlarm(long delay) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmDiffReceiver.class);
        intent.setAction("com.baidu.netdisA.action.alarm_diff");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        // Cancelling the matching pending intent first means repeated calls leave only the latest
        // alarm armed.
        am.cancel(pendingIntent);

        am.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);
    }

}
