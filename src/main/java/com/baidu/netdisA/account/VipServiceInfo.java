package com.baidu.netdisA.account;

import android.content.Context;

import com.baidu.netdisA.account.service.AccountService;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * Keeps the VIP status listeners and asks AccountService for the VIP status; results come back
 * through resultReceiver.
 */
public class VipServiceInfo implements IVip {

    private final Context appContext;
    final Collection<OnVipStatusChangeListener> listeners;
    private final WeakRefResultReceiver resultReceiver;

    public VipServiceInfo(Context appContext) {
        this.appContext = appContext;
        this.resultReceiver = new VipServiceInfo$VipServiceInfoWeakRefResultReceiver(this);
        // Synchronized set, so adding the same listener twice keeps one entry and add or remove
        // may come from any thread.
        this.listeners = Collections.synchronizedSet(new HashSet<OnVipStatusChangeListener>());
    }

    @Override
    public void syncStatus() {
        // Returns at once. Listeners hear of the result only when resultReceiver gets it.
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

}
