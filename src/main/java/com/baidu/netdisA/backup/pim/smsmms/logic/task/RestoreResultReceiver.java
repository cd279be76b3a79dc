/*
 * Forwards every result from a restore task to the manager's restore callbacks. Code 114 first
 * removes the head of the task queue.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * 短信还原
 **/
class RestoreResultReceiver extends WeakRefResultReceiver<SmsTaskManger> {

    public RestoreResultReceiver(SmsTaskManger context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected void onResult(@NonNull SmsTaskManger referent, int resultCode, Bundle resultData) {
        // Only 114, which SmsRestoreTask sends from onEnd, frees the queue. The error codes 115
        // and 110 and the cancel code 109 leave the task in place.
        if (resultCode == 114) {
            // 移除第一个元素
            referent.taskQueue.remove(0);
        }
        referent.restoreCallbacks.onSmsCallBack(resultCode, resultData);
    }
}
