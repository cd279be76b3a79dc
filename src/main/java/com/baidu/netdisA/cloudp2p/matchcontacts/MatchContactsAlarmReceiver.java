/*
 * Handles the one-shot contact-match alarm that MatchContactsScheduler sets. It first clears the
 * stored alarm-running flag. It runs the match only when the app is in the background, the network
 * is connected and bduss is non-empty. Otherwise it asks the scheduler to set a new alarm. Null
 * intents and other actions are ignored.
 */
package com.baidu.netdisA.cloudp2p.matchcontacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

/**
 * 模拟联系人匹配Alarm Receiver
 */
public class MatchContactsAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {

            String action = intent.getAction();

            if (action != null) {
                if ("com.baidu.netdisA.action.MATCH_CONTACTS".equals(action)) {
                    // 先把相应标记位false
                    ConfigStore.getInstance().putBoolean("is_match_contact_alarm_runing",
                            false);
                    // Must happen before scheduleIfNeeded below, because shouldScheduleAlarm
                    // refuses while this flag is true; otherwise the else branch could never
                    // reschedule.
                    ConfigStore.getInstance().apply();

                    // syncContacts checks again that no match has ever completed.
                    if (!AppUtils.isAppInForeground() && NetWorkUtils.isConnected(BaseApplication.getAppContext())
                            && !TextUtils.isEmpty(AccountUtils.getInstance().getBduss())) {
                        // 应用在后台，并且有网络连接，且bduss不为空，启动模拟联系人匹配
                        new MatchContactsScheduler().syncContacts();
                    } else {
                        // 否则重新设置alarm
                        new MatchContactsScheduler().scheduleIfNeeded();
                    }
                }
            }
        }

    }
}
