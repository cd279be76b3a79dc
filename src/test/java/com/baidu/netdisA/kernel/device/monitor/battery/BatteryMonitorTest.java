/*
 * Checks `BatteryMonitor`'s static state and listeners by sending battery broadcasts and idling
 * the main looper so the receivers run. `setUp` uses reflection to unregister any receiver the
 * monitor still holds and to reset its static fields to their starting values. `tearDown` removes
 * this test's listeners and unregisters the monitor. Listener calls are appended to `events` in
 * order, and tests clear it after adding listeners so only the later broadcasts count.
 */
package com.baidu.netdisA.kernel.device.monitor.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

    private Application app;

    /**
     * Records listener calls in arrival order, as strings such as "level 14" or "connected".
     */
    private final List<String> events = new ArrayList<String>();

    private final PowerListener powerListener = new PowerListener() {
        @Override
        public void onPowerConnected() {
            events.add("connected");
        }

        @Override
        public void onPowerDisconnected() {
            events.add("disconnected");
        }
    };

    private final PowerChangedListener levelListener = new PowerChangedListener() {
        @Override
        public void onPowerLevelChanged(int level) {
            events.add("level " + level);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // Each test's application start registers the monitor, while the static state still holds
        // what earlier tests' applications left; it is reset to what a fresh process holds.
        Field receiver = BatteryMonitor.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        // Unregisters only when a receiver is held, because the application may not know it.
        if (receiver.get(null) != null) {
            try {
                app.unregisterReceiver((BroadcastReceiver) receiver.get(null));
            } catch (IllegalArgumentException registeredWithAnEarlierApplication) {
            }
        }
        // Starting values: no registrations, no receiver, full level, not charging.
        reset("registrations", 0);
        reset("receiver", null);
        reset("powerLevel", 100);
        reset("charging", false);
    }

    private static void reset(String name, Object value) throws Exception {
        Field field = BatteryMonitor.class.getDeclaredField(name);
        field.setAccessible(true);
        // `null` as the target because the fields are static.
        field.set(null, value);
    }

    @After
    public void tearDown() {
        BatteryMonitor.removeListener("test");
        BatteryMonitor.unregisterListener(levelListener);
        BatteryMonitor.unregister(app);
    }

    private void sendBattery(int level, int scale, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        // Sent sticky so a later `register` can read the current battery at once.
        app.sendStickyBroadcast(intent);
        // Runs the receivers before the test reads any state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScreenRegisteringReadsTheCurrentBatteryAtOnce() {
        sendBattery(24, 200, BatteryManager.BATTERY_STATUS_DISCHARGING);

        BatteryMonitor.register(app);

        // Level 24 on a scale of 200 reads as 12, so the level is scaled to 100.
        assertEquals(12, BatteryMonitor.getPowerLevel());
        assertFalse(BatteryMonitor.isCharging());
        // 12 while discharging counts as low power.
        assertTrue(BatteryMonitor.isLowPower());
    }

    @Test
    public void listenersHearLevelChangesAndPowerConnection() {
        sendBattery(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        BatteryMonitor.addListener("test", powerListener);
        BatteryMonitor.registerListener(levelListener);
        // Drops anything reported while the listeners were being added.
        events.clear();

        sendBattery(14, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertTrue(BatteryMonitor.isLowPower());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        // The level change is heard before the power connection, in broadcast order.
        assertEquals("[level 14, connected]", events.toString());
        assertTrue(BatteryMonitor.isCharging());
        // Charging clears low power, even at level 14.
        assertFalse(BatteryMonitor.isLowPower());
    }

    @Test
    public void aListenerAddedTwiceUnderOneKeyIsToldOnce() {
        BatteryMonitor.addListener("test", powerListener);
        // The same key added twice keeps one entry, so the next broadcast reaches the listener
        // once.
        BatteryMonitor.addListener("test", powerListener);
        events.clear();

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[disconnected]", events.toString());
    }
}
