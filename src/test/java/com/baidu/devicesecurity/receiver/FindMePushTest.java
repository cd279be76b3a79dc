/*
 * Drives a pushed command from the app's own push receiver down to the answer at the command
 * service. setUp opens a LocalJsonServer for pan_domain that answers {}, gives this application to
 * the find-me singletons and signs in. It also starts find-me and makes the app an active device
 * admin so a lock can run. push feeds a message through NetdiskPushMessageReceiver and idles the
 * main looper, and handedToFindMe looks for the DsMainReceiver broadcast among the intents sent so
 * far.
 */
package com.baidu.devicesecurity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.devicesecurity.activity.FindMeSingletons;
import com.baidu.devicesecurity.activity.FindMeManager;
import com.baidu.devicesecurity.activity.QueryParams;
import com.baidu.devicesecurity.util.DeviceManager;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.push.NetdiskPushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/**
 * A lost-phone command arrives as a push message: the app's push receiver hands it to
 * DsMainReceiver only while the find-phone switch is on, and the phone then carries it out and
 * answers it at the command service (pan_domain, a local server here).
 */
@RunWith(RobolectricTestRunner.class)
public class FindMePushTest {

    /**
     * A lock command with cmd_id 91 and password 4711, in the pushed form the command parser
     * takes.
     */
    private static final String LOCK = "{\"magicword\":\"baiduyun_mobile_findme_v1.0\",\"message\":{"
            + "\"imei\":\"860000000000001\",\"command\":[{\"object\":\"/security/pincode\",\"action\":2,"
            + "\"cmd_id\":\"91\",\"cmd_str\":{\"pwd\":\"4711\"}}]}}";

    private Application app;

    private LocalJsonServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        FindMeSingletons.drop(DeviceManager.class);
        server = new LocalJsonServer("pan_domain");
        server.reply = "{}";
        FindMeSingletons.use(app);
        RunningApplication.signIn("BDUSS_1", "1001", "lost_owner");
        FindMeManager.getInstance().startFindMe(app, "lost_owner", "BDUSS_1", "channel-42", "STOKEN_1",
                new QueryParams("devuid-1", "log-1", "ua-1", "0", "1", "market", "7.0"));
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, DSDeviceAdminReceiver.class));
    }

    @After
    public void tearDown() {
        // The switch lives in the ConfigStore singleton, so removing and committing it keeps later
        // tests from starting with it set.
        ConfigStore.getInstance().remove("config_mobile_search");
        ConfigStore.getInstance().commit();
        server.stop();
    }

    private void push(String message) {
        new NetdiskPushMessageReceiver().onReceive(app,
                new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        ShadowLooper.idleMainLooper();
    }

    private boolean handedToFindMe() {
        // The list holds every broadcast of the test, so a true after an earlier false can only
        // come from a later push.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (DsMainReceiver.ACTION_FINDME_MESSAGE.equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPushedLockIsCarriedOutOnlyWithTheFindPhoneSwitchOn() throws Exception {
        // With the switch off the message must not be handed to DsMainReceiver.
        ConfigStore.getInstance().putBoolean("config_mobile_search", false);
        ConfigStore.getInstance().commit();
        push(LOCK);
        assertTrue(!handedToFindMe());

        ConfigStore.getInstance().putBoolean("config_mobile_search", true);
        ConfigStore.getInstance().commit();
        push(LOCK);
        assertTrue(handedToFindMe());

        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The lock is answered with the pushed cmd_id, and the policy manager holds the pushed
        // password.
        String answer = server.awaitRequest("method=feedback", "/security/pincode");
        assertTrue(answer, answer.contains("\"cmd_id\":\"91\""));
        assertEquals("4711", shadowOf(dpm).getLastSetPassword());
    }
}
