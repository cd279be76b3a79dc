// Stand-in for the Java side of the HCE push engine's native library (libhce-push.so, com.melnerio), which
// no registry serves. A plain engine that accepts its calls: connect marks the client connected (no push server
// sends anything), stop and release mark it disconnected.
package com.melnerio.android.pushclient;

import android.content.Context;
import android.os.PowerManager;

public class MqttConnectionJNIBridge {
    private volatile boolean connected;

    protected void initialize(String dataDir, Context context) {
    }

    protected void setPowerManager(PowerManager powerManager) {
    }

    protected void setKeepAliveInterval(int seconds) {
    }

    protected void connect(String serverUri, String serverAddress, String clientId, String appId) throws Exception {
        connected = true;
    }

    protected void reconnect(String serverAddress, String clientId, String appId) {
        connected = true;
    }

    protected boolean isClientConnected() {
        return connected;
    }

    protected void stopClient() {
        connected = false;
    }

    protected void release() {
        connected = false;
    }
}
