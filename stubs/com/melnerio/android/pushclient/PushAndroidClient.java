// Stand-in for the HCE push SDK's client side (com.melnerio), which no registry serves: keeps the remote
// interface that PushServiceConnection hands over; nothing in the app creates or binds a client.
package com.melnerio.android.pushclient;

public class PushAndroidClient {
    volatile IRemoteService remoteService;
    volatile boolean bound;
}
