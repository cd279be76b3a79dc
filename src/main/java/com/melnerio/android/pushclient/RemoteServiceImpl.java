/*
 * Implements the binder-side IRemoteService operations by passing reconnect and isConnected on to
 * the push service and its connection.
 */
package com.melnerio.android.pushclient;

import android.util.Log;

import java.io.IOException;

class RemoteServiceImpl extends RemoteServiceStub
{

    final HcePushService service;

    RemoteServiceImpl(HcePushService pushService)
    {
        super();
        service = pushService;
    }

    @Override
    public void reconnect()
    {
        service.reconnect();
    }

    @Override
    public void setAutoRestart(boolean autoRestart)
    {
        // When the stored protocol version is anything other than 2, it is switched to 2,
        // retryDelay is reset to 10 and a connect is started. An IOException from reading or
        // writing the version is logged, not thrown.
        try
        {
            if (Integer.parseInt(HcePushService.getProtocolVersion(service.getApplicationContext())) != 2)
            {
                service.setProtocolVersion("2");
                HcePushService.retryDelay = 10;
                service.connect();
            }
        }
        catch (IOException e)
        {
            android.util.Log.e("HcePushService", Log.getStackTraceString(e));
        }
    }

    @Override
    public boolean isConnected()
    {
        return service.getConnection().isConnected();
    }
}
