/*
 * Responds to a broadcast by reading the background-data setting, then starts or stops the push
 * service's keep-alive to match it.
 */
package com.melnerio.android.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

class BackgroundDataReceiver extends BroadcastReceiver
{

    final HcePushService service;

    private BackgroundDataReceiver(HcePushService pushService)
    {
        super();
        service = pushService;
    }

    BackgroundDataReceiver(HcePushService pushService, byte unused)
    {
        this(pushService);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)service.getSystemService("connectivity");
        service.log("HcePushService", "Reconnect since BroadcastReceiver.");
        if (connectivityManager.getBackgroundDataSetting())
        {
            // networkRecovering keeps keep-alive from being started again on each later broadcast
            // while the setting stays on. Turning the setting off clears the guard, so the next
            // on-broadcast starts keep-alive again.
            if (!service.networkRecovering)
            {
                service.networkRecovering = true;
                service.startKeepAlive();
            }
        } else
        {
            service.networkRecovering = false;
            service.stopKeepAlive();
        }
    }
}
