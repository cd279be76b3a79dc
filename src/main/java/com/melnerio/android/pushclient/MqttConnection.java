/*
 * Wraps the native MQTT bridge for the push service. The constructor reads the client and app IDs
 * from the service context, initializes the bridge with the app's data directory and gives it the
 * power manager. connectWithToken and reconnect read those IDs again before each attempt.
 * disconnect, isConnected and close pass straight to the bridge. A connect failure is reported
 * through a bundle and the service's error notification, not thrown.
 */
package com.melnerio.android.pushclient;

import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

public class MqttConnection extends MqttConnectionJNIBridge
{

    private String serverUri;
    private String clientId;
    private String appId;
    private HcePushService service;
    private PowerManager powerManager;
    private volatile boolean stopped;
    private volatile boolean reconnecting;
    private android.os.PowerManager.WakeLock wakeLock;
    private String description;

    MqttConnection(HcePushService pushService, String host)
    {
        service = null;
        powerManager = null;
        stopped = true;
        reconnecting = false;
        wakeLock = null;
        description = null;
        // host must not be null, since toString() throws on null. The description is built from the
        // raw host string.
        serverUri = host.toString();
        service = pushService;
        clientId = HcePushService.getClientId(service.getApplicationContext());
        appId = HcePushService.getAppId(service.getApplicationContext());
        // For client ID c1 and host h, the description reads as the canonical class name followed
        // by " c1 on host h".
        description = (new StringBuffer(getClass().getCanonicalName())).append(" ").append(clientId).append(" ").append("on host ").append(host).toString();
        initialize(service.getApplicationContext().getApplicationInfo().dataDir, service.getApplicationContext());
        powerManager = (PowerManager)service.getApplicationContext().getSystemService("power");
        setPowerManager(powerManager);
    }

    /**
     * Stores the exception's localized message and the exception itself in the bundle, then calls
     * notifyError. The bundle is not handed to notifyError, so its contents stay with the caller.
     */
    private void reportError(Bundle bundle, Exception exception)
    {
        bundle.putString("HcePushService.errorMessage", exception.getLocalizedMessage());
        bundle.putSerializable("HcePushService.exception", exception);
        service.notifyError();
    }

    public void setKeepAlive(int seconds)
    {
        setKeepAliveInterval(seconds);
    }

    public void connectWithToken(String activityToken)
    {
        service.log("MqttConnection", (new StringBuilder("Connecting {")).append(serverUri).append("} as {").append(clientId).append("}").toString());
        Bundle bundle = new Bundle();
        bundle.putString("HcePushService.activityToken", activityToken);
        bundle.putString("HcePushService.callbackAction", "connect");
        // The IDs are read again here instead of reusing the constructor's values, so a connect
        // made after they change uses the current ones.
        clientId = HcePushService.getClientId(service.getApplicationContext());
        appId = HcePushService.getAppId(service.getApplicationContext());
        try
        {
            connect(serverUri, HcePushService.getServerAddress(service.getApplicationContext()), clientId, appId);
            service.log("MqttConnection", "Do Real connect!");
        }
        catch (Exception exception)
        {
            Log.e("MqttConnection", String.valueOf(exception.getMessage()));
            reportError(bundle, exception);
        }
    }

    public boolean isConnected()
    {
        return isClientConnected();
    }

    public void disconnect()
    {
        stopClient();
        stopped = true;
    }

    public void close()
    {
        release();
    }

    public void reconnect()
    {
        clientId = HcePushService.getClientId(service.getApplicationContext());
        appId = HcePushService.getAppId(service.getApplicationContext());
        reconnect(HcePushService.getServerAddress(service.getApplicationContext()), clientId, appId);
    }

}
