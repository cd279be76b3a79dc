/*
 * Reconnects the service's connection once, and uses the service's reconnecting flag to skip the
 * call while another reconnect started this way is still running.
 */
package com.melnerio.android.pushclient;

class ReconnectRunnable
    implements Runnable
{

    final HcePushService service;

    ReconnectRunnable(HcePushService pushService)
    {
        service = pushService;
    }

    @Override
    public void run()
    {
        if (!service.reconnecting)
        {
            service.reconnecting = true;
            service.getConnection().reconnect();
            service.reconnecting = false;
        }
    }
}
