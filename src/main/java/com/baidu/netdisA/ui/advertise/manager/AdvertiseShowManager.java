/*
 * Forwards advertise display requests and listener registration to an IAdvertiseShowManageable
 * obtained by binding NetdiskService. The first addListener while unbound stores the listener and
 * starts the bind. AdvertiseServiceConnection later sets service and registers that listener, and
 * after that calls go straight to service. removeListener unbinds in either state, and only the
 * activity's application context is kept.
 */
package com.baidu.netdisA.ui.advertise.manager;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.service.NetdiskService;

public class AdvertiseShowManager implements IAdvertiseShowManageable {

    /**
     * Set and cleared by AdvertiseServiceConnection; null before connection, after a crash
     * disconnect, and after a successful removeListener.
     */
    IAdvertiseShowManageable service;
    /**
     * Also serves as the lock guarding service and listener, both here and in
     * AdvertiseServiceConnection.
     */
    final ServiceConnection connection = new AdvertiseServiceConnection(this);
    /**
     * Holds only one pending listener; a second addListener before connection replaces the first.
     */
    IOnAdvertiseShowListener listener;
    private final Context context;
    /**
     * True only when bindService accepted the request; it guards the unbindService calls.
     */
    private boolean bound;

    public AdvertiseShowManager(BaseActivity activity) {
        context = activity.getApplicationContext();
    }

    @Override
    public void showAdvertise(Advertise advertise) {
        // Checked outside the lock, so requests made before the service connects are dropped.
        if (service != null) {
            synchronized (connection) {
                service.showAdvertise(advertise);
            }
        }
    }

    @Override
    public void addListener(IOnAdvertiseShowListener listener) {
        synchronized (connection) {
            if (service == null) {
                this.listener = listener;
                if (context != null) {
                    try {
                        // A SecurityException is swallowed, which leaves bound as it was and
                        // service null, so later show requests are dropped.
                        bound = context.bindService(new Intent(context, NetdiskService.class), connection, Context.BIND_AUTO_CREATE);
                    } catch (SecurityException e) {
                    }
                }
            } else {
                service.addListener(listener);
            }
        }
    }

    @Override
    public boolean removeListener(IOnAdvertiseShowListener listener) {
        // With no service, a pending listener is dropped, any binding is undone and true is returned.
        boolean removed = true;
        if (service == null) {
            synchronized (connection) {
                // Rechecked under the lock; only the pending listener instance itself is cleared,
                // and any other listener still gets true back.
                if (service == null && this.listener == listener) {
                    this.listener = null;
                    if (bound) {
                        try {
                            context.unbindService(connection);
                        } catch (IllegalArgumentException e) {
                        }
                        bound = false;
                    }
                }
            }
        }
        if (service != null) {
            synchronized (connection) {
                // Unbinding happens only if the service actually removed the listener, and service
                // is nulled here because onServiceDisconnected does not fire on unbind.
                removed = service.removeListener(listener);
                if (removed && bound) {
                    try {
                        context.unbindService(connection);
                    } catch (IllegalArgumentException e) {
                    }
                    service = null;
                }
            }
        }
        return removed;
    }
}
