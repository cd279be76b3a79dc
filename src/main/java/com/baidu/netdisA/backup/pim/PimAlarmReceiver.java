/*
 * Handles the alarm broadcast that PimSyncManager.scheduleAlarmSync sets up. When the alarm still
 * belongs to the current account and contact backup is on, it starts a type-2 sync on a new
 * thread.
 */
package com.baidu.netdisA.backup.pim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

/**
 * PIM定时同步任务接收器
 *
 */
public class PimAlarmReceiver extends BroadcastReceiver
{

    /**
     * 广播接收器接收到广播消息时的回调函数  PIM
     *
     * @param context ： 上下文
     * @param intent  ： 意图
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        String action = intent.getAction();
        if (action == null)
        {
            return;
        }

        final String currentBduss = AccountUtils.getInstance().getBduss();
        String bduss = null;
        try
        {
            bduss = intent.getStringExtra("com.baidu.netdisA.extras_budss");
        }
        catch (Exception throwable)
        { 
        }

        // The alarm carries the bduss it was scheduled under. An alarm set under bduss A is
        // dropped once B is signed in, while an intent without the extra is accepted.
        if (bduss == null || bduss.equals(currentBduss))
        {

            if ("com.baidu.netdisA.action.PIM_SYNC".equals(action))
            {
                // 根据配置项判断是否需要同步
                boolean contactConfig = PersonalConfigStore.getInstance().getBoolean("config_address", false);
                if (contactConfig)
                {
                    // 若配置项需要同步，则开启线程同步
                    Thread thread = new Thread(new AlarmSyncRunnable(this));
                    thread.start();
                }
            }
        }
    }

}
