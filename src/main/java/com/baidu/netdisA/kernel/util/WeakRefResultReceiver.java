package com.baidu.netdisA.kernel.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Holds its target only weakly, so a pending result does not keep the target alive; results that
 * arrive after it is collected are dropped.
 */
public abstract class WeakRefResultReceiver<T> extends ResultReceiver{

    private static final String TAG = WeakRefResultReceiver.class.getSimpleName();

    private final WeakReference<T> mReference;
    private final String mCache;

    /**
     * Create a new ResultReceive to receive results.  Your
     * {@link #onReceiveResult} method will be called from the thread running
     * <var>handler</var> if given, or from an arbitrary thread if null.
     *
     * @param handler
     */
    public WeakRefResultReceiver(T t, Handler handler) {
        super(handler);
        mReference = new WeakReference<T>(t);
        // The target's string form is kept for the collected case; a null target throws here.
        mCache = t.toString();
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        T t = mReference.get();
        String info = "t:" + t;

        if (t == null) {
            info = "reference is null:" + mCache + ","
                    + getClass().getSimpleName();

        } else {
            onResult(t, resultCode, resultData);
        }
    }

    protected abstract void onResult(@NonNull T target, int resultCode, Bundle resultData);
}
