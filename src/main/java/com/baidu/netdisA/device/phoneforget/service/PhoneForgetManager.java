package com.baidu.netdisA.device.phoneforget.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.BaseApplication;

/**
 * Holds the phone-forget connection between this device and one other device of the account, as
 * the push messages report it ("connect" with status 0 or 2, "quit"), and tells the settings screen
 * of every change through a local ACTION_CONNECTION_CHANGED broadcast. The tree holds no server
 * request of this feature, so nothing is sent from here.
 */
public class PhoneForgetManager {

    private static PhoneForgetManager sInstance;

    private boolean connected;
    private long targetId;
    private long fromId;

    public static synchronized PhoneForgetManager getInstance() {
        if (sInstance == null) {
            sInstance = new PhoneForgetManager();
        }
        return sInstance;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * Answer to a "device" push, 1 when the switch is on and 0 when it is off. No request for it
     * exists, so the status is not reported anywhere.
     */
    public void reportStatus(int status) {
        new StringBuilder("phone forget status: ").append(status);
    }

    /**
     * The forgotten device got a connect request (status 0): it takes the connection.
     */
    public void confirmConnect(long targetId, long fromId) {
        setConnection(true, targetId, fromId);
    }

    /**
     * The forgetting device got the other side's confirmation (status 2).
     */
    public void onConnectionConfirmed(long targetId, long fromId) {
        setConnection(true, targetId, fromId);
    }

    /**
     * A "quit" push ends the connection only when it names the devices of the current one.
     */
    public void disconnectIfMatch(long targetId, long fromId) {
        boolean match;
        synchronized (this) {
            match = connected && this.targetId == targetId && this.fromId == fromId;
        }
        if (match) {
            terminate();
        }
    }

    /**
     * Ends the current connection (switch turned off, or the user pressed disconnect).
     */
    public void terminate() {
        setConnection(false, 0L, 0L);
    }

    /**
     * Without network the push messages that keep the connection cannot arrive, so it ends.
     */
    public void onNetworkChanged(boolean isConnected) {
        if (!isConnected && isConnected()) {
            terminate();
        }
    }

    private void setConnection(boolean connected, long targetId, long fromId) {
        synchronized (this) {
            this.connected = connected;
            this.targetId = targetId;
            this.fromId = fromId;
        }
        Context context = BaseApplication.getAppContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("com.baidu.netdisA.ACTION_CONNECTION_CHANGED")
                            .putExtra("extra_connection_status", connected));
        }
    }
}
