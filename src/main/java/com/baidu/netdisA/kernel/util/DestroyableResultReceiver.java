/*
 * Forwards results to onReceive until destroy() is called, after which results are dropped.
 */
package com.baidu.netdisA.kernel.util;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

public abstract class DestroyableResultReceiver extends WeakRefResultReceiver {

    private static final String TAG = DestroyableResultReceiver.class.getSimpleName();

    private boolean mIsDestroyed = false;

    public DestroyableResultReceiver(Object target, Handler handler) {
        super(target, handler);
    }

    /**
     * One-way switch with no way to reset it.
     */
    public void destroy() {
        mIsDestroyed = true;
    }

    /**
     * Final, so subclasses implement onReceive and cannot bypass the destroyed check. The
     * superclass only calls this while the target is still reachable.
     */
    @Override
    protected final void onResult(@NonNull Object target, int resultCode,
                                  Bundle resultData) {
        String info = "isDestroyed =" + mIsDestroyed;

        if (!mIsDestroyed) {
            onReceive(resultCode, resultData);
        }
    }

    protected abstract void onReceive(int resultCode, Bundle resultData);
}
