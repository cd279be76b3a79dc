/*
 * Handles a network-status broadcast by holding a partial wake lock while it refreshes the
 * service's network state, chooses a retry delay from the connection mode and asks the service to
 * connect.
 */
package com.melnerio.android.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

class NetworkStatusReceiver extends BroadcastReceiver
{

    final HcePushService service;

    private NetworkStatusReceiver(HcePushService pushService)
    {
        super();
        service = pushService;
    }

    NetworkStatusReceiver(HcePushService pushService, byte unused)
    {
        this(pushService);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        service.log("HcePushService", "Internal network status receive.");
        PowerManager powerManager = (PowerManager)service.getSystemService("power");
        android.os.PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
        // The lock is released only after service.connect returns, so the CPU stays awake for the
        // whole state update and connect call.
        wakeLock.acquire();
        Log.d("HcePushService", (new StringBuilder(" Network recovery:")).append(service.getNetworkInfo()).toString());
        HcePushService.updateNetworkState(context);
        if (HcePushService.connectionMode == 0)
        {
            HcePushService.retryDelay = 3600;
        } else
        {
            HcePushService.retryDelay = 10;
        }
        service.connect();
        wakeLock.release();
    }
}
