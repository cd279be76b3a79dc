/*
 * A Handler that holds its target weakly and passes messages to handleTargetMessage only while the
 * target is still reachable. Once the target is collected, messages are dropped.
 */
package com.baidu.netdisA.kernel.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakRefHandler<T> extends Handler{

    private WeakReference<T> reference;

    /**
     * With no Looper given, the Handler binds to the calling thread's Looper.
     */
    public WeakRefHandler(T target) {
        reference = new WeakReference<T>(target);
    }

    public WeakRefHandler(T target, Looper looper) {
        super(looper);
        reference = new WeakReference<T>(target);
    }

    protected abstract void handleTargetMessage(T target, Message message);

    /**
     * Final, so subclasses cannot skip the null check on the target.
     */
    @Override
    public final void handleMessage(Message msg) {
        T target = reference.get();
        if (target == null) {
            return;
        }

        handleTargetMessage(target, msg);
    }
}
