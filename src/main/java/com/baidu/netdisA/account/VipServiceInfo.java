/*
 * Implements IVip by asking AccountService to check VIP status and passing the outcome to
 * registered listeners. syncStatus hands over a receiver that holds this object weakly and was
 * built with a main-looper Handler. Listeners sit in a synchronized set. Each result is dispatched
 * over an array copied under the set's lock, so adding or removing listeners during the callbacks
 * does not disturb the loop.
 */
package com.baidu.netdisA.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.baidu.netdisA.account.service.AccountService;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class VipServiceInfo implements IVip {

    private final Context appContext;
    /**
     * The set is backed by a HashSet, so adding the same listener twice keeps one entry, and
     * removing it once drops it.
     */
    final Collection<OnVipStatusChangeListener> listeners;
    private final WeakRefResultReceiver resultReceiver;

    public VipServiceInfo(Context appContext) {
        this.appContext = appContext;
        // One receiver is created per instance and reused for every syncStatus call.
        this.resultReceiver = new VipServiceInfoWeakRefResultReceiver(this);
        this.listeners = Collections.synchronizedSet(new HashSet<OnVipStatusChangeListener>());
    }

    @Override
    public void syncStatus() {
        AccountService.checkVip(appContext, resultReceiver);
    }

    @Override
    public void addListener(OnVipStatusChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(OnVipStatusChangeListener listener) {
        listeners.remove(listener);
    }

    static class VipServiceInfoWeakRefResultReceiver extends WeakRefResultReceiver<VipServiceInfo> {

        VipServiceInfoWeakRefResultReceiver(VipServiceInfo x) {
            super(x, new Handler(Looper.getMainLooper()));
        }

        @Override
        protected void onResult(@NonNull VipServiceInfo holder, int resultCode, Bundle resultData) {
            // With no listeners, the result is dropped without reading resultData.
            if (!holder.listeners.isEmpty()) {
                final OnVipStatusChangeListener[] snapshot;
                synchronized (holder.listeners) {
                    // Iterating a synchronized set needs its lock held, so the copy is taken
                    // inside the block and the callbacks run outside it.
                    snapshot = holder.listeners.toArray(new OnVipStatusChangeListener[0]);
                }
                // Code 1 carries the status. Unlike the error branch, resultData is not checked
                // for null here, and a missing key gives getInt's default of 0.
                if (resultCode == 1) {
                    int vipStatus = resultData.getInt("com.baidu.netdisA.RESULT");
                    for (OnVipStatusChangeListener listener : snapshot) {
                        if (listener != null) {
                            listener.onChange(vipStatus);
                        }
                    }
                } else if (resultCode == 2) {
                    // Example: an error with no bundle reaches the listeners as (false,
                    // Integer.MIN_VALUE). A bundle with only the network key gives (true,
                    // Integer.MIN_VALUE). Result codes other than 1 and 2 notify no one.
                    boolean networkError = false;
                    int errorCode = Integer.MIN_VALUE;
                    if (resultData != null) {
                        networkError = resultData.containsKey("com.baidu.netdisA.ERROR_NETWORK");
                        errorCode = resultData.getInt("com.baidu.netdisA.ERROR", Integer.MIN_VALUE);
                    }
                    for (OnVipStatusChangeListener listener : snapshot) {
                        listener.onSyncError(networkError, errorCode);
                    }
                }
            }
        }

    }

}
