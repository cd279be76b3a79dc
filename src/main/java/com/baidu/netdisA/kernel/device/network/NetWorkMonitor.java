/*
 * Debounces connectivity-change broadcasts: each one cancels any pending check and posts it again
 * ten seconds later, so a burst of changes gives one listener callback. A broadcast is ignored
 * when there is no listener, when a check is running and has cleared enabled, or when the stored
 * stop-backup toggle is true. The fields shared with NetWorkCheckRunnable are package-private so
 * the runnable can read the last context and listener.
 */
package com.baidu.netdisA.kernel.device.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetWorkMonitor extends BroadcastReceiver {
    public interface NetWorkChangeListener
    {
        void onNetworkChanged(boolean isConnected, boolean isWifi);
    }

    /**
     * Debounce delay: broadcasts at 0 s and 4 s lead to a single check at 14 s.
     */
    private static long checkDelayMillis = 10000L;
    Context lastContext;
    NetWorkChangeListener listener;
    AtomicBoolean enabled;
    private Runnable checkTask;
    private Handler handler;

    public NetWorkMonitor(final NetWorkChangeListener listener, final Context context) {
        this.enabled = new AtomicBoolean(true);
        this.checkTask = new NetWorkCheckRunnable(this);
        this.listener = listener;
        // A Handler built with no Looper argument binds to the constructing thread's Looper, so
        // that thread must have one, and the check runs on it.
        this.handler = new Handler();
        this.registerNetReceiver(context);
    }

    private boolean isBackupTaskStopped() {
        return ConfigStore.getInstance().getBoolean("key_stop_bakeuptask_toggle", false);
    }

    private void registerNetReceiver(final Context context) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(this, intentFilter);
    }

    public void unregister(final Context context) {
        this.listener = null;
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(final Context lastContext, final Intent intent) {
        // Saved for NetWorkCheckRunnable, which queries network state with the most recent
        // broadcast's context.
        this.lastContext = lastContext;
        new StringBuilder("onReceive::").append(intent.getAction());
        if (this.listener != null && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") && this.enabled.get() && !this.isBackupTaskStopped()) {
            this.handler.removeCallbacks(this.checkTask);
            this.handler.postDelayed(this.checkTask, NetWorkMonitor.checkDelayMillis);
        }
    }
}
