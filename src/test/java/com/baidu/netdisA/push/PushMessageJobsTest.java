/*
 * Feeds NetdiskPushMessageReceiver with push messages as the push library delivers them and checks
 * where each one is routed. A message may end as a channel bind kept in PersonalConfigStore, a
 * started service intent for the notice list, or a change in PhoneForgetManager's connection
 * state. Setup clears the services started by signing in, so getNextStartedService in a test sees
 * only what the message started. Every setting the receiver consults is written and committed
 * before the message arrives.
 */
package com.baidu.netdisA.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.device.phoneforget.service.PhoneForgetManager;
import com.baidu.netdisA.kernel.encode.Decryptor;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages reaching NetdiskPushMessageReceiver through the push stand-in, as the
 * application starts push work, and routed on to the features.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageJobsTest {

    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);

        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // Signing in asks for the membership state; only what the pushes start matters here.
        shadowOf(context).clearStartedServices();
    }

    /**
     * Wraps the text as the EXTRA_MESSAGE of an ACTION_MESSAGE intent and passes it to a new
     * receiver on this thread.
     */
    private void receive(String message) {
        new NetdiskPushMessageReceiver().onReceive(context,
                new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
    }

    @Test
    public void startingPushWorkBindsAndKeepsTheChannel() {
        // Both keys are removed first, so finding them afterwards shows the bind wrote them.
        PersonalConfigStore.getInstance().remove("channel_id");
        PersonalConfigStore.getInstance().remove("bind_uid");
        PersonalConfigStore.getInstance().commit();

        PushHelper.startPushWithToken(context, AccountUtils.getInstance().getBduss());
        // Runs what the bind posted to the main looper before the keys are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The push service answered the bind; the receiver kept the channel and the push user.
        assertNotNull(PersonalConfigStore.getInstance().getString("channel_id"));
        assertNotNull(PersonalConfigStore.getInstance().getString("bind_uid"));
    }

    @Test
    public void anEncipheredNoticePushAsksForTheNoticeList() throws Exception {
        PersonalConfigStore.getInstance().putBoolean("notification_push_systeminfo", true);
        PersonalConfigStore.getInstance().putBoolean("notification_push_share", true);
        PersonalConfigStore.getInstance().commit();
        // description holds a waiting count per notice type; here both counts are non-zero.
        String notice = "{\"custom_content\":{\"msg_type\":\"notice_push\"},\"description\":{\"5\":2,\"11\":1}}";

        // The message arrives enciphered and Base64-encoded. The test builds it by applying
        // Decryptor.decrypt to the plain JSON and encoding the bytes, and the receiver must turn
        // it back into the JSON to route it.
        receive(Base64Codec.encode(Decryptor.decrypt(notice.getBytes("UTF-8"))));

        Intent started = shadowOf(context).getNextStartedService();
        assertNotNull(started);
        assertEquals("com.baidu.netdisA.ACTION_GETPUSH_MESSAGE_LIST", started.getAction());
        // System and share notices both waiting: one list of every type.
        assertEquals("0", started.getStringExtra("com.baidu.netdisA.EXTRA_PUSH_TYPE"));
        // The list is asked for in one page of 100.
        assertEquals("100", started.getStringExtra("com.baidu.netdisA.EXTRA_PUSH_PAGESIZE"));
    }

    @Test
    public void aNoticeTypeSwitchedOffIsNotAskedFor() throws Exception {
        PersonalConfigStore.getInstance().putBoolean("notification_push_share", false);
        PersonalConfigStore.getInstance().commit();
        // Type 5 has nothing waiting, and type 11 is switched off in the settings, so no service
        // is started at all.
        String notice = "{\"custom_content\":{\"msg_type\":\"notice_push\"},\"description\":{\"5\":0,\"11\":3}}";

        receive(Base64Codec.encode(Decryptor.decrypt(notice.getBytes("UTF-8"))));

        assertNull(shadowOf(context).getNextStartedService());
    }

    @Test
    public void aPhoneForgetConnectPushConnectsOnlyWithTheSwitchOn() {
        // A connect for id 12 from fd 34. A quit ends the session only when it carries both
        // values.
        String connect = "{\"cn\":\"dcs\",\"tp\":\"connect\",\"st\":0,\"id\":\"12\",\"fd\":\"34\"}";
        PersonalConfigStore.getInstance().putBoolean("config_mobile_forget", false);
        PersonalConfigStore.getInstance().commit();
        receive(connect);
        // With config_mobile_forget off, the same connect is ignored.
        assertFalse(PhoneForgetManager.getInstance().isConnected());

        PersonalConfigStore.getInstance().putBoolean("config_mobile_forget", true);
        PersonalConfigStore.getInstance().commit();
        receive(connect);
        assertTrue(PhoneForgetManager.getInstance().isConnected());

        // A quit naming other devices leaves it; the matching quit ends it.
        receive("{\"cn\":\"dcs\",\"tp\":\"quit\",\"id\":\"12\",\"fd\":\"99\"}");
        assertTrue(PhoneForgetManager.getInstance().isConnected());
        receive("{\"cn\":\"dcs\",\"tp\":\"quit\",\"id\":\"12\",\"fd\":\"34\"}");
        assertFalse(PhoneForgetManager.getInstance().isConnected());
        // The switch is removed so later tests start without it.
        PersonalConfigStore.getInstance().remove("config_mobile_forget");
        PersonalConfigStore.getInstance().commit();
    }
}
