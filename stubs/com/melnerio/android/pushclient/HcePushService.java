// Stand-in for the HCE push SDK's service (com.melnerio), which no registry serves. It keeps the SDK's
// settings in its own preferences and drives the tree's MqttConnection; the native engine behind that
// (MqttConnectionJNIBridge stand-in) accepts each connect; a failed connect would be retried after retryDelay
// seconds.
package com.melnerio.android.pushclient;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

public class HcePushService extends Service {
    private static final String PREFS = "hce_push";
    private static final int KEEP_ALIVE_SECONDS = 240;

    /** 0 when no network is up (retries hourly), 1 otherwise. */
    static volatile int connectionMode;
    /** Seconds before the next connect attempt. */
    static volatile int retryDelay = 10;

    volatile boolean networkRecovering;
    volatile boolean keepAliveRunning;
    volatile boolean reconnecting;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final KeepAliveRunnable keepAliveRunnable = new KeepAliveRunnable(this);
    private final ReconnectRunnable reconnectRunnable = new ReconnectRunnable(this);
    private MqttConnection connection;
    private NetworkStatusReceiver networkReceiver;
    private BackgroundDataReceiver backgroundReceiver;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static String getClientId(Context context) {
        return prefs(context).getString("client_id", "");
    }

    static String getAppId(Context context) {
        return prefs(context).getString("app_id", "");
    }

    static String getServerAddress(Context context) {
        return prefs(context).getString("server_address", "");
    }

    static String getProtocolVersion(Context context) {
        return prefs(context).getString("protocol_version", "1");
    }

    void setProtocolVersion(String version) throws IOException {
        if (!prefs(getApplicationContext()).edit().putString("protocol_version", version).commit()) {
            throw new IOException("protocol version not stored");
        }
    }

    static void updateNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        connectionMode = info != null && info.isConnected() ? 1 : 0;
    }

    NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    void log(String tag, String message) {
        Log.d(tag, message);
    }

    synchronized MqttConnection getConnection() {
        if (connection == null) {
            connection = new MqttConnection(this, getServerAddress(getApplicationContext()));
            connection.setKeepAlive(KEEP_ALIVE_SECONDS);
        }
        return connection;
    }

    void connect() {
        handler.removeCallbacks(reconnectRunnable);
        getConnection().connectWithToken(null);
    }

    void reconnect() {
        handler.post(reconnectRunnable);
    }

    /** A connect attempt failed: try again after retryDelay seconds. */
    void notifyError() {
        handler.removeCallbacks(reconnectRunnable);
        handler.postDelayed(reconnectRunnable, retryDelay * 1000L);
    }

    void startKeepAlive() {
        handler.removeCallbacks(keepAliveRunnable);
        handler.post(keepAliveRunnable);
    }

    void stopKeepAlive() {
        handler.removeCallbacks(keepAliveRunnable);
    }

    /** Reconnects a dropped connection and plans the next check. */
    void keepAlive() {
        if (!getConnection().isConnected()) {
            reconnect();
        }
        handler.postDelayed(keepAliveRunnable, KEEP_ALIVE_SECONDS * 1000L);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        networkReceiver = new NetworkStatusReceiver(this, (byte) 0);
        backgroundReceiver = new BackgroundDataReceiver(this, (byte) 0);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(backgroundReceiver,
                new IntentFilter(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RemoteServiceImpl(this);
    }

    @Override
    public void onDestroy() {
        stopKeepAlive();
        handler.removeCallbacks(reconnectRunnable);
        unregisterReceiver(networkReceiver);
        unregisterReceiver(backgroundReceiver);
        if (connection != null) {
            connection.disconnect();
            connection.close();
        }
        super.onDestroy();
    }
}
