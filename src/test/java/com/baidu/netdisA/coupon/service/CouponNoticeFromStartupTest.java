/*
 * Runs the coupon-expiry notice end to end under Robolectric. The presenter's startup check starts
 * a service request, and the test hands that Intent to a NetdiskService it created itself. It then
 * polls the main looper until notification 55002 is posted, and checks the notification's text and
 * the get and set calls logged by the local server. setUp must set the application context, the
 * request params creator, the server and the signed-in user before it creates the service.
 * tearDown ends the service through RunningApplication before it stops the server.
 */
package com.baidu.netdisA.coupon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.presenter.CouponPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The coupon-expiry notice as the start of the main screen asks for it: the coupon check goes to
 * the service's coupon handler, which asks the membership host (here a local server named by the
 * yun_domain key), marks the notice read and, with the app in the background, posts it as a
 * notification.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponNoticeFromStartupTest {

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // appContext is a static field, so each test points it at Robolectric's fresh application
        // before any code reads it.
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("yun_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // The service is created only after the server and the signed-in user exist, so it starts
        // with both in place.
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
    }

    @Test
    public void theStartupCouponCheckPostsTheExpiryNotice() throws Exception {
        server.reply = "{\"error_code\":0,\"records\":[{\"title\":\"Coupon ends soon\",\"content\":\"2 days left\","
                + "\"redirect_url\":\"http://127.0.0.1/coupon\"}]}";
        // Anything started during setUp is dropped, so getNextStartedService below returns the
        // request the presenter starts.
        shadowOf(app).clearStartedServices();

        new CouponPresenter(app).requestCouponIfNeeded();

        Intent request = shadowOf(app).getNextStartedService();
        assertNotNull(request);
        assertEquals("com.baidu.netdisA.coupon.service.GET_COUPON_OVERDUE_INFO", request.getAction());
        // Robolectric does not run started services on its own, so the captured Intent is
        // delivered by hand with start id 1.
        service.withIntent(request).startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = null;
        // The notice arrives asynchronously. Each round sleeps 25 ms and drains the main looper,
        // for at most 400 rounds (about 10 s), and stops as soon as the notification appears.
        for (int i = 0; i < 400 && notice == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            notice = shadowOf(manager).getNotification(55002);
        }

        // On failure the message is the server's request log, which shows how far the flow got.
        assertNotNull(server.requests().toString(), notice);
        assertEquals("Coupon ends soon", shadowOf(notice).getContentTitle().toString());
        assertEquals("2 days left", shadowOf(notice).getContentText().toString());
        String asked = server.requests().toString();
        // The get call fetches the notice and the set call marks it read, so both must be in the
        // log.
        assertTrue(asked, asked.contains("GET /rest/2.0/membership/notice?method=get"));
        assertTrue(asked, asked.contains("GET /rest/2.0/membership/notice?method=set"));
    }
}
