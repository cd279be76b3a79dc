/*
 * Forwards every result from a manual backup task to the manager's manual-backup callbacks. Codes
 * 106 and 103 first remove the head of the task queue, so startManualBackup can queue a new task.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * 手动备份
 **/
class ManualBackupResultReceiver extends WeakRefResultReceiver<SmsTaskManger> {

    public ManualBackupResultReceiver(SmsTaskManger context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected void onResult(@NonNull SmsTaskManger referent, int resultCode, Bundle resultData) {
        // The queue is cleared before the callbacks run, so a listener that restarts the backup at
        // once creates a new task instead of only getting a status.
        if (106 == resultCode || 103 == resultCode) {
            // 移除第一个元素
            referent.taskQueue.remove(0);
        }
        referent.manualCallbacks.onSmsCallBack(resultCode, resultData);
    }
}
