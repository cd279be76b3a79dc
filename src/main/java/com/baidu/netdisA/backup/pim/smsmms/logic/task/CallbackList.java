/*
 * Fans one callback out to every registered listener and is itself an ISmsCallback, so the manager
 * can treat a whole group as one target. Registration, removal and dispatch all take the instance
 * lock, so another thread cannot change the list during a dispatch.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

import android.os.Bundle;

import java.util.ArrayList;

class CallbackList implements ISmsCallback {

    private ArrayList<ISmsCallback> callbacks;

    public CallbackList() {
        if (callbacks == null) {
            callbacks = new ArrayList<ISmsCallback>();
        }
    }

    /**
     * 注册
     */
    public synchronized void add(ISmsCallback smsCallBack) {
        // Null and duplicate registrations are ignored, so a listener is called at most once per
        // dispatch.
        if (smsCallBack != null && !callbacks.contains(smsCallBack)) {
            callbacks.add(smsCallBack);
        }
    }

    /**
     * 注销
     */
    public synchronized void remove(ISmsCallback smsCallBack) {
        if (smsCallBack != null && callbacks.contains(smsCallBack)) {
            callbacks.remove(smsCallBack);
        }
    }

    @Override
    public synchronized void onSmsCallBack(int code, Bundle data) {
        if (!callbacks.isEmpty()) {
            // The list is copied once, so a callback added during dispatch is not called in this
            // round.
            ArrayList<ISmsCallback> snapshot = new ArrayList<ISmsCallback>(callbacks);
            int size = snapshot.size();
            for (int i = 0; i < size; i++) {
                snapshot.get(i).onSmsCallBack(code, data);
            }
        }
    }

}
