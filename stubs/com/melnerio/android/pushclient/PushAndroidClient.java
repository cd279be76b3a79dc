// Stand-in for the HCE push SDK's client side (com.melnerio), which no registry serves: binds to
// HcePushService and keeps the remote interface that PushServiceConnection hands over.
package com.melnerio.android.pushclient;

import android.content.Context;
import android.content.Intent;

public class PushAndroidClient {
    volatile IRemoteService remoteService;
    volatile boolean bound;
    private final Context context;
    private final PushServiceConnection connection = new PushServiceConnection(this, (byte) 0);

    public PushAndroidClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean bind() {
        return context.bindService(new Intent(context, HcePushService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        if (bound) {
            context.unbindService(connection);
            remoteService = null;
            bound = false;
        }
    }

    public boolean isBound() {
        return bound;
    }

    public IRemoteService getRemoteService() {
        return remoteService;
    }
}
