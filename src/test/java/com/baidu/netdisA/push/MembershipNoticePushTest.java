/*
 * Follows a membership notice from the push, through a fetch on the membership host, into the
 * account's notice provider and onto the notification bar. A NetdiskService is built with
 * Robolectric and fed started intents by hand. The intents started during setup are cleared, so
 * each test sees only what it caused. The service finishes its work off the test thread, so both
 * tests poll: every 50 ms, for at most 200 rounds (about 10 seconds), they idle the main looper
 * and look for the stored row or for notification 55001.
 */
package com.baidu.netdisA.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.service.AccountService;
import com.baidu.netdisA.account.overduestorage.NoticeUris;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * A membership notice push: the receiver asks the app service for the membership notices, which
 * are fetched from the membership host and kept for the account's notice bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipNoticePushTest {

    private static final String BDUSS = "bduss-member-push";

    private Application app;

    private LocalJsonServer server;

    /**
     * Created in setUp and ended in tearDown through RunningApplication.end, before the server
     * stops.
     */
    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.settle();
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // The notice request goes to the host under this config key, so the server is bound to it.
        server = new LocalJsonServer(NetworkConfig.KEY_YUN_DOMAIN);
        RunningApplication.signIn(BDUSS, "6464", "member");
        service = Robolectric.buildService(NetdiskService.class).create();
        // Signing in and creating the service may start intents. Clearing them leaves the queue to
        // what the test itself causes.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
    }

    @Test
    public void aMembershipNoticePushFetchesAndKeepsTheNotice() throws Exception {
        // One record whose content is itself an escaped JSON string. Its title is expected as
        // notice_title and its notice as notice_content.
        server.reply = "{\"error_code\":0,\"records\":[{\"msg_id\":7,\"type\":1,\"content\":"
                + "\"{\\\"title\\\":\\\"VIP ends soon\\\",\\\"notice\\\":\\\"3 days left\\\",\\\"msg_time\\\":100}\"}]}";

        // The msg_type in custom_content routes the push. The receiver only starts the fetch
        // intent, which is then handed to the service by hand.
        new NetdiskPushMessageReceiver().onReceive(app, new Intent(PushMessageReceiver.ACTION_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                        "{\"custom_content\":{\"msg_type\":\"cloud_membership_notice\"}}"));
        Intent fetch = shadowOf(app).getNextStartedService();
        assertNotNull(fetch);
        assertEquals("com.baidu.netdisA.vip.GET_VIP_OVERDUE_MSG", fetch.getAction());
        // Hands the fetch to the service with flags 0 and start id 1.
        service.withIntent(fetch).startCommand(0, 1);

        String title = null;
        // Stops as soon as a first row gives a title; the content of that row is checked right
        // away.
        for (int i = 0; i < 200 && title == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            Cursor cursor = app.getContentResolver().query(NoticeUris.buildUri(BDUSS),
                    new String[] {"notice_title", "notice_content"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    title = cursor.getString(0);
                    assertEquals("3 days left", cursor.getString(1));
                }
                cursor.close();
            }
        }
        assertEquals("VIP ends soon", title);
        // Finds the notice request among any others sent; the first fetch carries last_msg_time=0.
        String request = server.requestStartingWith("GET /rest/2.0/membership/notice?method=get");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.contains("last_msg_time=0"));
        assertTrue(request, request.contains("device_type=0"));
    }

    @Test
    public void aFetchedMembershipNoticeIsShownAsANotification() throws Exception {
        // the app's connectivity reading outlives a test: read it anew (Robolectric's network is up)
        ReflectionHelpers.setStaticField(NetWorkUtils.class, "connectedCheckTime", 0L);
        server.reply = "{\"error_code\":0,\"records\":[{\"msg_id\":7,\"type\":1,\"content\":"
                + "\"{\\\"title\\\":\\\"VIP ends soon\\\",\\\"notice\\\":\\\"3 days left\\\",\\\"msg_time\\\":100}\"}]}";

        // Starts the same fetch the push leads to, directly, without going through the receiver.
        AccountService.getVipOverdueMsg(app, null, 0L);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = null;
        for (int i = 0; i < 200 && notice == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            // If the notification never appears, the assert below prints the requests the server
            // saw.
            notice = shadowOf(manager).getNotification(55001);
        }

        assertNotNull(server.requests().toString(), notice);
        assertEquals("VIP ends soon", shadowOf(notice).getContentTitle().toString());
        assertEquals("3 days left", shadowOf(notice).getContentText().toString());
    }
}
