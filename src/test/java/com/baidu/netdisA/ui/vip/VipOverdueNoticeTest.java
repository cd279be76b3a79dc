/*
 * Checks that refreshing the VIP status starts a GET_VIP_OVERDUE_MSG service intent, that running
 * it asks the membership notice endpoint, and that only the newest notice is kept for the account.
 * The test attaches its own ResultReceiver to that intent, runs it on the created NetdiskService
 * and waits for result code 1 before reading the request and the account's notice rows. Setup
 * resets the helper's static refreshRequested flag, since the status is asked only once per
 * process.
 */
package com.baidu.netdisA.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.RunningApplication.nextService;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.overduestorage.NoticeUris;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The VIP expiry notice: refreshing the VIP status asks the membership host (here a local server
 * named by the yun_domain key) for the expiry notices and keeps the newest one for the account,
 * where the overdue banner reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class VipOverdueNoticeTest {

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Answers for the host configured under yun_domain.
        server = new LocalJsonServer("yun_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // Created but never started on its own; the notice intent is delivered by hand below.
        service = Robolectric.buildService(NetdiskService.class).create();
        // The status is asked once per process; another test's start may have asked already.
        Field requested = VipNotificationHelper.class.getDeclaredField("refreshRequested");
        requested.setAccessible(true);
        // The null receiver works only because refreshRequested is a static field.
        requested.setBoolean(null, false);
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
    }

    @Test
    public void theNewestExpiryNoticeIsFetchedAndKeptForTheAccount() throws Exception {
        // Two records with msg_time 100 and 300; each content is a JSON string nested inside the
        // JSON, and the row with 300 is the one expected to be kept.
        server.reply = "{\"error_code\":0,\"records\":["
                + "{\"msg_id\":1,\"type\":1,\"content\":\"{\\\"title\\\":\\\"old\\\",\\\"notice\\\":\\\"expired\\\",\\\"msg_type\\\":1,\\\"msg_time\\\":100}\"},"
                + "{\"msg_id\":2,\"type\":1,\"content\":\"{\\\"title\\\":\\\"VIP ends\\\",\\\"notice\\\":\\\"in 3 days\\\",\\\"msg_type\\\":1,\\\"msg_time\\\":300}\"}]}";
        // Clears earlier started services so nextService finds the intent that refreshVipStatus
        // starts.
        shadowOf(app).clearStartedServices();

        new VipNotificationHelper(app).refreshVipStatus();

        // Null here means refreshVipStatus started no such intent, for example if the flag had not
        // been reset.
        Intent intent = nextService("com.baidu.netdisA.vip.GET_VIP_OVERDUE_MSG");
        assertNotNull(intent);
        final BlockingQueue<Integer> codes = new LinkedBlockingQueue<Integer>();
        // With a null handler the result arrives on whichever thread sends it, so a blocking queue
        // carries the code back to the test thread.
        intent.putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
            }
        });
        // Delivers the intent with flags 0 and start id 1.
        service.withIntent(intent).startCommand(0, 1);
        // Waits up to ten seconds; a null from poll means no result came and the assertion fails.
        assertEquals(Integer.valueOf(1), codes.poll(10, TimeUnit.SECONDS));

        String request = server.requestStartingWith("GET /rest/2.0/membership/notice?method=get");
        assertNotNull(server.requests().toString(), request);
        // No notice has been kept for the account yet, so the request asks from time 0.
        assertTrue(request, request.contains("last_msg_time=0"));
        assertTrue(request, request.contains("device_type=0"));
        // The notices are read back by the account's BDUSS, the same value signIn gave.
        Cursor cursor = app.getContentResolver().query(NoticeUris.buildUri("TESTBDUSS"), null, null, null, null);
        assertNotNull(cursor);
        // Two records came back but one row is kept: 300 is newer than 100.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(300L, cursor.getLong(cursor.getColumnIndex("message_time")));
        cursor.close();
    }
}
