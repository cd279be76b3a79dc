/*
 * Carries one pending IVip operation from VipManager through a binding to NetdiskService. bind()
 * starts the binding. onServiceConnected gets the IVip service from the SchedulerBinder by its
 * simple class name and posts it, paired with this connection, to the manager's handler.
 * VipManager.handleMessage then runs the operation and calls unbind().
 */
package com.baidu.netdisA.ui.vip;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Pair;

import com.baidu.netdisA.account.IVip;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.service.SchedulerBinder;

class VipManagerConnection implements ServiceConnection {

    final VipManager manager;
    final VipManager.Type type;
    final Object data;

    VipManagerConnection(VipManager manager, VipManager.Type type) {
        this(manager, type, null);
    }

    VipManagerConnection(VipManager manager, VipManager.Type type, Object data) {
        this.manager = manager;
        this.type = type;
        this.data = data;
    }

    /**
     * A SecurityException from bindService is caught and dropped, so the operation is not
     * performed and no message is posted.
     */
    void bind() {
        try {
            Intent intent = new Intent(manager.appContext, NetdiskService.class);
            boolean bound = manager.appContext.bindService(intent, this,
                    Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
        }
    }

    public void unbind() {
        manager.appContext.unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A binder of any other type posts no message, so handleMessage does not run for this
        // connection and it is not unbound here.
        if (service instanceof SchedulerBinder) {
            IVip vipService = (IVip) ((SchedulerBinder) service).getService(
                    IVip.class.getSimpleName());
            manager.handler.obtainMessage(0, Pair.<VipManagerConnection, IVip> create(this,
                    vipService)).sendToTarget();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
