/*
 * Receives the binding that AdvertiseShowManager requests from NetdiskService and wires the result
 * back into that manager. On connection, a SchedulerBinder is asked for the service registered
 * under IAdvertiseShowManageable's simple name; that service becomes manager.service and receives
 * the manager's pending listener. On disconnection manager.service is cleared. Both callbacks lock
 * manager.connection, the same monitor the manager uses.
 */
package com.baidu.netdisA.ui.advertise.manager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.netdisA.service.SchedulerBinder;

class AdvertiseServiceConnection implements ServiceConnection {
    final AdvertiseShowManager manager;

    AdvertiseServiceConnection(AdvertiseShowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Any other binder type is ignored, which leaves manager.service null.
        if (service instanceof SchedulerBinder) {
            synchronized (manager.connection) {
                AdvertiseShowManager.class.getSimpleName();
                manager.service = (IAdvertiseShowManageable) ((SchedulerBinder) service).getService(IAdvertiseShowManageable.class.getSimpleName());
                // Registers the listener stored by the addListener call that triggered the
                // binding.
                manager.service.addListener(manager.listener);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (manager.connection) {
            // 请注意：这并不意味着你“解除绑定”了该服务，而恰恰相反。此事只会激发在服务崩溃或进程消失时发生，
            // 而非在你的客户端解除绑定时发生。
            AdvertiseShowManager.class.getSimpleName();
            // With service null, the manager's showAdvertise does nothing and the next addListener
            // binds again.
            manager.service = null;
        }
    }
}
