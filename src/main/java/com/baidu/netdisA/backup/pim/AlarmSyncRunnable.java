/*
 * Runs one contact sync request of type 2, the type used when a PimAlarmReceiver alarm fires; the
 * stored receiver is never read.
 */
package com.baidu.netdisA.backup.pim;

import com.baidu.netdisA.backup.pim.control.PimSyncManager;

class AlarmSyncRunnable implements Runnable
{
    final PimAlarmReceiver receiver;

    AlarmSyncRunnable(PimAlarmReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void run()
    {
        // 定时任务触发的同步
        PimSyncManager.getInstance().startSync(2);
    }
}
