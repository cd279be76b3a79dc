/*
 * Sets a one-shot alarm for the contact match and runs the match when it fires. Two stored values
 * are shared with MatchContactsAlarmReceiver. last_matching_contacts_time in PersonalConfigStore
 * means never matched while it is -1 or absent. is_match_contact_alarm_runing in ConfigStore is
 * set true by scheduleAlarm and cleared by the receiver. Usual order: scheduleIfNeeded, then the
 * alarm after one hour, then the receiver, which calls syncContacts or scheduleIfNeeded again.
 */
package com.baidu.netdisA.cloudp2p.matchcontacts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.permission.PermissionHelperFactory;

/**
 * 模拟联系人匹配Alarm设置器
 */
public class MatchContactsScheduler {

    public MatchContactsScheduler() {
    }

    /**
     * 是否应该设置Alarm，执行模拟联系人匹配。
     * 
     * @return true、应该设置Alarm；false、否则
     */
    private boolean shouldScheduleAlarm() {
        // 没有模拟联系人匹配完成过，并且alarm没有被设置，则应该设置alarm
        return PersonalConfigStore.getInstance().getLong("last_matching_contacts_time", -1L) == -1L
                && !ConfigStore.getInstance().getBoolean("is_match_contact_alarm_runing",
                        false);
    }

    /**
     * 是否从未执行过模拟联系人匹配。
     * 
     * @return true、从未执行过模拟联系人匹配；false、否则
     */
    private boolean neverMatched() {
        // 没有模拟联系人匹配完成过
        return PersonalConfigStore.getInstance().getLong("last_matching_contacts_time", -1L) == -1L;
    }

    /**
     * 设置Alarm
     */
    private void scheduleAlarm() {
        // If the application context is null, nothing is scheduled and the flag stays unchanged.
        Context context = BaseApplication.getAppContext();
        if (context != null) {
            Intent intent = new Intent(context, MatchContactsAlarmReceiver.class);
            intent.setAction("com.baidu.netdisA.action.MATCH_CONTACTS");
            // Same component, action, request code 0 and flags 0 give a matching PendingIntent, so
            // the cancel below removes any earlier alarm for it.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            // The alarm below uses RTC, which does not wake the device, and fires 3600000 ms (one
            // hour) after now.
            final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // 先把之前的alarm cancel掉
            am.cancel(pendingIntent);

            // 设置alarm，1小时
            am.set(AlarmManager.RTC, System.currentTimeMillis() + 3600000L,
                    pendingIntent);

            // 把alarm是否在运行的标记设置为true
            ConfigStore.getInstance().putBoolean("is_match_contact_alarm_runing", true);
            // Saved only after the alarm is set; shouldScheduleAlarm reads it to avoid a second
            // alarm until the receiver clears it.
            ConfigStore.getInstance().apply();
        }

    }

    /**
     * 如果需要，设置Alarm
     */
    public void scheduleIfNeeded() {
        // Example: no match time stored and flag false, so an alarm is set; a stored match time or
        // a true flag means nothing happens.
        if (shouldScheduleAlarm()) {
            scheduleAlarm();
        }
    }

    /**
     * 如果需要，进行模拟联系人匹配
     */
    void syncContacts() {
        // Does nothing once a match time has been stored.
        if (neverMatched()) {
            // 从未执行过模拟联系人匹配
            Context context = BaseApplication.getAppContext();
            // Without READ_CONTACTS, sends a notify broadcast with key_notify_type 7 instead of
            // matching; neither branch sets a new alarm.
            if (!PermissionHelperFactory.createDefaultHelper().isAllPermissionsGranted(context,
                    new String[]{"android.permission.READ_CONTACTS"})) {
                context.sendBroadcast(new Intent().setAction("com.baidu.netdisA.permission.action.NOTIFY").putExtra(
                        "key_notify_type", 7));
            } else {
                //开启模拟匹配
                CloudP2pServiceLauncher.matchContacts(context, null);
            }
        }
    }
}
