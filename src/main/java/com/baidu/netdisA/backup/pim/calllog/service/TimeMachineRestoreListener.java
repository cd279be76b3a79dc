/*
 * Reports the result of the sync that TimeMachineRestoreTask starts after a restore. Each callback
 * first logs a statistics event. On error it sends code 2 with ERROR 2001, and on end it sends
 * code 1 with RESULT 2000. The 2000-range values keep these sync replies apart from the 1000/1001
 * replies the task sends for the restore request itself.
 */
package com.baidu.netdisA.backup.pim.calllog.service;

import android.os.Bundle;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.pimcontact.IPimTaskListener;
import com.baidu.pim.PimProgressBean;
import com.baidu.pimcontact.contact.business.worker.SyncResults;

/**
 * 时光机联系人还原监听器
 * 
 * 
 */
class TimeMachineRestoreListener implements IPimTaskListener {

    /**
     * Used only for its resultReceiver; with a null receiver the event is logged but nothing is
     * sent.
     */
    final TimeMachineRestoreTask task;

    TimeMachineRestoreListener(TimeMachineRestoreTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(PimProgressBean progress) {
    }

    @Override
    public void onCancel(String string) {
    }

    /**
     * 错误监听
     * 
     */
    @Override
    public void onError(int errorCode, String errorString) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "pim_time_machine_sync_after_restore_failed");

        if (task.resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("com.baidu.netdisA.ERROR", 2001);
            task.resultReceiver.send(2, bundle);
        }
    }

    /**
     * 结束监听
     * 
     */
    @Override
    public void onEnd(SyncResults results) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "pim_time_machine_sync_after_restore_success");

        if (task.resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("com.baidu.netdisA.RESULT", 2000);
            task.resultReceiver.send(1, bundle);

        }
    }
}
