/*
 * Reacts to the diff alarm broadcast by calling CloudFileOperator.diff with the application
 * context and a null second argument.
 */
package com.baidu.netdisA.cloudfile.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.cloudfile.job.CloudFileOperator;

/**
 * Runs the diff that AlarmScheduler.scheduleDiffAlarm put off, when its alarm fires.
 */
public class AlarmDiffReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action returns at once, so a stray broadcast starts no diff.
        if (intent == null || !"com.baidu.netdisA.action.alarm_diff".equals(intent.getAction())) {
            return;
        }
        CloudFileOperator.diff(context.getApplicationContext(), null);
    }
}
