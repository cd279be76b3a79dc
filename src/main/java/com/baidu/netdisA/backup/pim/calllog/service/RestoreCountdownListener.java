/*
 * Reports the outcome of the sync that RestoreCountdownTask starts after its wait. onError and
 * onEnd each log a statistics event and, if the task has a receiver, send result code 2 or 1 with
 * an empty Bundle. The start, progress and cancel callbacks do nothing, so a cancelled sync sends
 * no reply.
 */
package com.baidu.netdisA.backup.pim.calllog.service;

import android.os.Bundle;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.pimcontact.IPimTaskListener;
import com.baidu.pim.PimProgressBean;
import com.baidu.pimcontact.contact.business.worker.SyncResults;

/**
 * 还原后倒计时
 * 
 * 
 */
class RestoreCountdownListener implements IPimTaskListener {

    /**
     * Held only to reach the task's resultReceiver when a callback fires.
     */
    final RestoreCountdownTask task;

    RestoreCountdownListener(RestoreCountdownTask task) {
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

    @Override
    public void onError(int errorCode, String errorString) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "pim_time_machine_sync_after_restore_failed");

        if (task.resultReceiver != null) {
            task.resultReceiver.send(2, Bundle.EMPTY);
        }
    }

    @Override
    public void onEnd(SyncResults results) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "pim_time_machine_sync_after_restore_success");

        if (task.resultReceiver != null) {
            task.resultReceiver.send(1, Bundle.EMPTY);
        }
    }
}
