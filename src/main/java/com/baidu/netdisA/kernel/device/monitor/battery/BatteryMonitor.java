/*
 * Keeps the last battery percent and charging state in static fields, fed by one receiver
 * registered on the application context. The first register, addListener or registerListener call
 * starts that receiver. It is dropped only when the registration count and both listener
 * collections are empty. Percent changes go to PowerChangedListeners and power connect or
 * disconnect broadcasts go to keyed PowerListeners, each called over a copy of its collection.
 * Until a broadcast arrives, the level reads 100 and charging reads false.
 */
package com.baidu.netdisA.kernel.device.monitor.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.baidu.netdisA.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the battery: its level, whether power is connected, and tells the listeners when either
 * changes. The battery broadcasts are received while a screen has registered or a listener is
 * added.
 */
public class BatteryMonitor {

    /** At or below this level, without power connected, the battery counts as low. */
    private static final int LOW_POWER_LEVEL = 15;

    private static final Map<String, PowerListener> powerListeners = new HashMap<String, PowerListener>();

    private static final List<PowerChangedListener> levelListeners = new ArrayList<PowerChangedListener>();

    /**
     * Counts screens registered through register; unregister never takes it below zero, so each
     * register needs one matching unregister.
     */
    private static int registrations;

    /**
     * Starts at 100 so isLowPower answers false before any battery broadcast has been seen.
     */
    private static volatile int powerLevel = 100;

    private static volatile boolean charging;

    private static BatteryReceiver receiver;

    private static class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                onBatteryChanged(intent);
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                charging = true;
                for (PowerListener listener : snapshotPowerListeners()) {
                    listener.onPowerConnected();
                }
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                charging = false;
                for (PowerListener listener : snapshotPowerListeners()) {
                    listener.onPowerDisconnected();
                }
            }
        }
    }

    private static void onBatteryChanged(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Set before the level check, so a broadcast without a usable level still updates
        // charging; a full battery counts as charging.
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        // A missing level (-1) or a scale of zero or less would give a wrong percent or a division
        // by zero, so the stored level stays as it was.
        if (level < 0 || scale <= 0) {
            return;
        }
        // Integer percent: level 45 of scale 50 gives 90, level 2 of scale 3 gives 66.
        int newLevel = level * 100 / scale;
        // Listeners hear only real changes of the percent, not every broadcast.
        if (newLevel != powerLevel) {
            powerLevel = newLevel;
            List<PowerChangedListener> listeners;
            synchronized (BatteryMonitor.class) {
                // Copied under the class lock so listeners can be added or removed while the
                // callbacks run.
                listeners = new ArrayList<PowerChangedListener>(levelListeners);
            }
            for (PowerChangedListener listener : listeners) {
                listener.onPowerLevelChanged(newLevel);
            }
        }
    }

    private static synchronized List<PowerListener> snapshotPowerListeners() {
        return new ArrayList<PowerListener>(powerListeners.values());
    }

    private static synchronized void start(Context context) {
        // A later call keeps the one receiver; with a null context nothing is registered.
        if (receiver != null || context == null) {
            return;
        }
        receiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // The battery broadcast is sticky, so registering returns the latest one and seeds level
        // and charging at once.
        Intent sticky = context.getApplicationContext().registerReceiver(receiver, filter);
        if (sticky != null) {
            onBatteryChanged(sticky);
        }
    }

    private static synchronized void stopIfUnused(Context context) {
        if (receiver == null || context == null || registrations > 0 || !powerListeners.isEmpty()
                || !levelListeners.isEmpty()) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(receiver);
        receiver = null;
    }

    /**
     * A screen that needs the battery state registers while it is shown.
     */
    public static synchronized void register(Context context) {
        registrations++;
        start(context);
    }

    public static synchronized void unregister(Context context) {
        if (registrations > 0) {
            registrations--;
        }
        stopIfUnused(context);
    }

    /**
     * Adds a listener for power being connected or disconnected; a listener under the same key
     * replaces the earlier one.
     */
    public static synchronized void addListener(String key, PowerListener listener) {
        powerListeners.put(key, listener);
        // If the application context is null, the listener is stored but no receiver starts.
        start(BaseApplication.getAppContext());
    }

    public static synchronized void removeListener(String key) {
        powerListeners.remove(key);
        stopIfUnused(BaseApplication.getAppContext());
    }

    public static synchronized void registerListener(PowerChangedListener listener) {
        // A listener added twice is kept once, so one unregisterListener removes it.
        if (!levelListeners.contains(listener)) {
            levelListeners.add(listener);
        }
        start(BaseApplication.getAppContext());
    }

    public static synchronized void unregisterListener(PowerChangedListener listener) {
        levelListeners.remove(listener);
        stopIfUnused(BaseApplication.getAppContext());
    }

    /**
     * @return the battery level in percent
     */
    public static int getPowerLevel() {
        return powerLevel;
    }

    public static boolean isCharging() {
        return charging;
    }

    public static boolean isLowPower() {
        // Example: 15% on battery is low; 15% while charging, or 16%, is not.
        return !charging && powerLevel <= LOW_POWER_LEVEL;
    }
}
