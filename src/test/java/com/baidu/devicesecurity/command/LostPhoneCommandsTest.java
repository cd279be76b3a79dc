/*
 * Tests single lost-phone commands with no server. push() builds the pushed JSON text, and
 * pushed() parses it with CommandData.parseCommand and lets CommandFactory pick the command class.
 * Each test calls execute with the application and checks the shadowed system services afterwards.
 * Device admin is granted by activateAdmin only where a test needs it.
 */
package com.baidu.devicesecurity.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.devicesecurity.activity.AlarmActivity;
import com.baidu.devicesecurity.command.BaseCommand.CommandData;
import com.baidu.devicesecurity.receiver.DSDeviceAdminReceiver;
import com.baidu.devicesecurity.util.DeviceManager;
import com.baidu.devicesecurity.util.FindLocationUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Commands pushed to a lost phone: the pushed text is parsed, CommandFactory picks the command and
 * the command acts on the phone (device policy, alarm screen, location).
 */
@RunWith(RobolectricTestRunner.class)
public class LostPhoneCommandsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // each test has a fresh application: drop the helpers that hold its system services
        for (Class<?> helper : new Class<?>[] { DeviceManager.class, FindLocationUtil.class }) {
            // The field is private, so it is opened by reflection; a static field takes null as
            // its object, and the field itself is set to null.
            Field instance = helper.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static String push(String object, int action, String cmdStr) {
        // Only object, action and cmd_str vary; the imei and cmd_id 77 stay fixed so the answer
        // checks can expect them, and cmd_str goes in as raw JSON, unquoted.
        return "{\"magicword\":\"baiduyun_mobile_findme_v1.0\",\"message\":{\"imei\":\"860000000000001\","
                + "\"command\":[{\"object\":\"" + object + "\",\"action\":" + action + ",\"cmd_id\":\"77\","
                + "\"cmd_str\":" + cmdStr + "}]}}";
    }

    private PushCommandBase pushed(String object, int action, String cmdStr) {
        CommandData data = CommandData.parseCommand(push(object, action, cmdStr));
        // Fails here when the text does not parse, before the factory is asked.
        assertNotNull(data);
        return CommandFactory.getInstance().getPushCommand(data);
    }

    private void activateAdmin() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Marks DSDeviceAdminReceiver as the active admin on the shadow policy manager; the wipe
        // and lock tests depend on it.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, DSDeviceAdminReceiver.class));
    }

    @Test
    public void wipeCommandWipesThePhoneWithItsExternalStorage() {
        activateAdmin();
        PushCommandBase command = pushed("/security/wipedata", 2, "{\"wipe_type\":\"1\"}");
        assertTrue(command instanceof WipeDataCommand);
        assertEquals(1, ((WipeDataCommand) command).getWipeType());
        command.execute(app, null);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Exactly one wipe call must reach the policy manager.
        assertEquals(1L, shadowOf(dpm).getWipeCalledTimes());
        // the answer sent back carries the command id and the result
        CommandData answer = command.buildRequestData();
        assertEquals("77", answer.getCmdId());
        assertEquals("860000000000001", answer.getImei());
    }

    @Test
    public void wipeIsSkippedWhileTheAppIsNoDeviceAdministrator() {
        // The same push without activateAdmin: wipe must not be called at all.
        PushCommandBase command = pushed("/security/wipedata", 2, "{\"wipe_type\":\"0\"}");
        command.execute(app, null);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        assertEquals(0L, shadowOf(dpm).getWipeCalledTimes());
    }

    @Test
    public void alarmCommandOpensTheRingingScreen() {
        PushCommandBase command = pushed("/device/alarm", 2, "{}");
        assertEquals(0, command.execute(app, null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void leavingTheRingingScreenGivesTheAlarmVolumeBackUntilItShowsAgain() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 2 is the level to return to; the screen raises the alarm stream to its maximum
        // while it shows.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        ActivityController<AlarmActivity> alarm = Robolectric.buildActivity(AlarmActivity.class).setup();
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // Stopping gives back 2, and restart plus resume raises it to the maximum again, so the
        // saved level survives a cycle; destroy after stop also leaves 2.
        alarm.pause().stop();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        alarm.restart().resume();
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        alarm.pause().stop().destroy();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void locateCommandReportsTheFix() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        final List<Message> messages = new ArrayList<Message>();
        // Messages are copied with Message.obtain because the looper recycles each one after
        // handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        PushCommandBase command = pushed("/device/location", 1, "{}");
        // Returns -1 at once, before any fix exists; the result comes later through the handler.
        assertEquals(-1, command.execute(app, handler));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.3);
        shadowOf(lm).simulateLocation(fix);
        // Idling runs the location callback and the handler on the main looper; exactly one
        // message, with what 9 and arg1 0, must result.
        ShadowLooper.idleMainLooper();

        assertEquals(1, messages.size());
        assertEquals(9, messages.get(0).what);
        assertEquals(0, messages.get(0).arg1);
        JSONObject result = command.buildResultJson();
        // The result JSON carries the fix, with lon within 0.01 of 116.3.
        assertEquals(116.3, result.getDouble("lon"), 0.01);
        assertEquals("gps", result.getString("type"));
    }

    @Test
    public void lockCommandSetsThePushedPasswordAndLocksThePhone() {
        activateAdmin();
        PushCommandBase command = pushed("/security/pincode", 2, "{\"pwd\":\"4711\"}");
        assertTrue(command instanceof PinCodeCommand);
        command.execute(app, null);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The password from cmd_str reaches the policy manager, and the keyguard then reports the
        // device locked.
        assertEquals("4711", shadowOf(dpm).getLastSetPassword());
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        assertTrue(keyguard.isDeviceLocked());
    }

    @Test
    public void unknownObjectGivesNoCommand() {
        // An object with no command class yields null rather than an exception.
        assertNull(pushed("/device/unknown", 2, "{}"));
    }
}
