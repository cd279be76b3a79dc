/*
 * Tests CouponOverdueInfoJob directly, without a service. Each test sets the local server's canned
 * reply, runs the job synchronously with execute(), and then checks three things: the request log,
 * the codes and bundles held by the RecordingReceiver, and the notices collected by the
 * INotifiable. The job takes the bduss before the uid, plus an Intent that may carry the last
 * message time. The last test replaces the canned server with the replacement server and a user
 * signed in there.
 */
package com.baidu.netdisA.coupon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.ReplacementServerTest;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.service.INotifiable;
import com.baidu.netdisA.coupon.io.model.CouponInfoBean;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.stubs.server.MembershipArea;
import com.baidu.netdisA.stubs.server.ReplacementServer;
import com.baidu.sapi2.SapiAccountManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The coupon-expiry notice: fetched from the membership host (ConfigStore yun_domain), marked
 * read, then handed to the notifier.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponOverdueInfoJobTest {

    /**
     * Used both to sign in and to build the job, so the job runs as the signed-in user.
     */
    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private LocalJsonServer server;

    private Context context;

    /**
     * Records each code and result bundle the job sends, in order.
     */
    private final RecordingReceiver receiver = new RecordingReceiver();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("yun_domain");

        RunningApplication.signIn(BDUSS, UID, "tester");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * JUnit builds a new test instance per test, so this list starts empty in every test.
     */
    private final List<CouponInfoBean> notices = new ArrayList<CouponInfoBean>();

    /**
     * Only records the notice, so tests can count notifications without posting any.
     */
    private final INotifiable<CouponInfoBean> notifiable = new INotifiable<CouponInfoBean>() {
        @Override
        public void onNotify(CouponInfoBean result) {
            notices.add(result);
        }
    };

    @Test
    public void anExpiringCouponIsMarkedReadAndNotified() throws Exception {
        // The reply holds two records, but only one notice is expected below, titled after the
        // first record.
        server.reply = "{\"error_code\":0,\"records\":[{\"title\":\"Coupon ends soon\",\"content\":\"2 days left\","
                + "\"redirect_url\":\"http://127.0.0.1/coupon\"},{\"title\":\"second\"}]}";
        // A last time of 1500 must come back as last_msg_time=1500 in the get request.
        Intent intent = new Intent().putExtra("com.baidu.netdisA.coupon.service.Extras.last_time", 1500L);

        // The launcher hands bduss first, uid second.
        new CouponOverdueInfoJob(context, BDUSS, UID, intent, receiver, notifiable).execute();

        // Exactly two requests: the get, then the set that marks the notice read.
        assertEquals(2, server.requests().size());
        assertTrue(server.requests().get(0), server.requests().get(0).startsWith("GET /rest/2.0/membership/notice?method=get"));
        assertTrue(server.requests().get(0), server.requests().get(0).contains("last_msg_time=1500"));
        assertTrue(server.requests().get(1), server.requests().get(1).startsWith("GET /rest/2.0/membership/notice?method=set"));
        assertEquals(1, notices.size());
        assertEquals("Coupon ends soon", notices.get(0).mTitle);
    }

    @Test
    public void noRecordsMeansNothingIsMarkedOrNotified() throws Exception {
        // With an empty records array, only the get request is sent: no set follows and nothing is
        // notified.
        server.reply = "{\"error_code\":0,\"records\":[]}";

        new CouponOverdueInfoJob(context, BDUSS, UID, new Intent(), receiver, notifiable).execute();

        assertEquals(1, server.requests().size());
        assertTrue(notices.isEmpty());
    }

    @Test
    public void aServerErrorIsPassedToTheReceiver() throws Exception {
        // A non-zero error_code makes the receiver get code 2, with the server's error number
        // under the ERROR key of the bundle.
        server.reply = "{\"error_code\":-6,\"error_msg\":\"bad token\"}";

        new CouponOverdueInfoJob(context, BDUSS, UID, new Intent(), receiver, notifiable).execute();

        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertEquals(-6, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
        assertTrue(notices.isEmpty());
    }

    @Test
    public void theCouponTheReplacementServerHoldsForTheUserIsNotified() throws Exception {
        // a fresh replacement server, which the membership host points at again
        ReplacementServer replacement = ReplacementServer.start(null);
        String bduss = ReplacementServerTest.signIn("kate");
        String uid = SapiAccountManager.getInstance().getSession("uid");
        // Stores a notice for this uid on the replacement server; the job should fetch it from
        // there.
        MembershipArea.notify(replacement, uid, 1, 0, "Coupon ends soon", "2 days left", "http://127.0.0.1/coupon");

        new CouponOverdueInfoJob(context, bduss, uid, new Intent(), receiver, notifiable).execute();

        assertEquals(1, notices.size());
        // The redirect URL stored on the server must reach the bean's mRedirectUrl unchanged.
        assertEquals("http://127.0.0.1/coupon", notices.get(0).mRedirectUrl);
    }
}
