package com.baidu.netdisA.transfer.task;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * Told whether a download or upload request was turned into tasks. The owner it is built with is
 * held weakly, so the answer is dropped once the owner is gone.
 */
public abstract class TaskResultReceiver extends WeakRefResultReceiver<Object> {

    private static final int RESULT_SUCCESS = 1;

    private static final int RESULT_FAILED = 2;

    public TaskResultReceiver(Object owner, Handler handler) {
        super(owner, handler);
    }

    public void sendSuccess() {
        send(RESULT_SUCCESS, Bundle.EMPTY);
    }

    public void sendFailed() {
        send(RESULT_FAILED, Bundle.EMPTY);
    }

    @Override
    protected void onResult(@NonNull Object owner, int resultCode, Bundle resultData) {
        if (resultCode == RESULT_SUCCESS) {
            onSuccess();
        } else {
            onFailed();
        }
    }

    public abstract void onSuccess();

    public abstract void onFailed();
}
