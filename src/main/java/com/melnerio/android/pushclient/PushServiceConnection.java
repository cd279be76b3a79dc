/*
 * Links a PushAndroidClient to the push service. On connect it stores the binder as an
 * IRemoteService, either the local object or a proxy as chosen by RemoteServiceStub.asInterface,
 * and sets bound. On disconnect it clears both.
 */
package com.melnerio.android.pushclient;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PushServiceConnection
    implements ServiceConnection
{

    final PushAndroidClient client;

    private PushServiceConnection(PushAndroidClient pushClient)
    {
        client = pushClient;
    }

    PushServiceConnection(PushAndroidClient pushClient, byte unused)
    {
        this(pushClient);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        client.remoteService = RemoteServiceStub.asInterface(binder);
        client.bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        client.remoteService = null;
        client.bound = false;
    }
}
