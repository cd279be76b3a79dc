// Stand-in for the Java side of the HCE push engine's native library (libhce-push.so, com.melnerio), which
// no registry serves. No such engine is on this device: a connection never comes up.
package com.melnerio.android.pushclient;

import android.content.Context;
import android.os.PowerManager;

public class MqttConnectionJNIBridge {
    protected void initialize(String dataDir, Context context) {
    }

    protected void setPowerManager(PowerManager powerManager) {
    }

    protected void setKeepAliveInterval(int seconds) {
    }

    protected void connect(String serverUri, String serverAddress, String clientId, String appId) throws Exception {
        throw new IllegalStateException("push engine not available on this device");
    }

    protected void reconnect(String serverAddress, String clientId, String appId) {
    }

    protected boolean isClientConnected() {
        return false;
    }

    protected void stopClient() {
    }

    protected void release() {
    }
}
