/*
 * Runs IsVipJob directly against a LocalJsonServer on NetworkConfig.KEY_YUN_DOMAIN with a fixed
 * reply. It then checks the raw request, the code and bundle sent to the RecordingReceiver, and
 * the level AccountUtils keeps. Each product's start_time and end_time are compared with the
 * reply's currenttime. An svip product still running gives level 2, and products that have all
 * ended give 0. A nonzero errno is sent with code 2 and leaves the stored level as it was.
 */
package com.baidu.netdisA.account.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;

import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The membership query that AccountIntentHandler queues for ACTION_IS_VIP: the request to the
 * membership host and the level read from the products of the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class IsVipJobTest {

    private static final String BDUSS = "bduss-vip";
    private static final String UID = "777";

    private LocalJsonServer server;
    private Context context;
    private final RecordingReceiver receiver = new RecordingReceiver();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        // Logging in asks the app service for the membership level; it needs the service class.
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer(NetworkConfig.KEY_YUN_DOMAIN);

        // Signs in with the same BDUSS and UID the job is built with, so the account whose level
        // is checked is the one queried.
        RunningApplication.signIn(BDUSS, UID, "member");
    }

    @After
    public void tearDown() {
        server.stop();
        // The membership end times the replies leave would make later tests' accounts expired.
        PersonalConfigStore.getInstance().remove("vip_endtime");
        PersonalConfigStore.getInstance().remove("svip_endtime");
        PersonalConfigStore.getInstance().commit();
    }

    /** As AccountIntentHandler builds it: bduss first, then uid. */
    private void runJob() {
        // The assertions follow with no waiting, so execute must finish the request and the
        // receiver call before it returns.
        new IsVipJob(context, BDUSS, UID, receiver).execute();
    }

    @Test
    public void anActiveSvipProductMakesTheAccountSvip() {
        // With currenttime 1000, the vip product runs from 10 to 5000 and the svip product from 10
        // to 2000, so both are active. The expected level 2 shows svip outranks vip even though
        // vip ends later.
        server.reply = "{\"errno\":0,\"currenttime\":1000,\"product_infos\":["
                + "{\"product_id\":\"a\",\"detail_cluster\":\"vip\",\"start_time\":10,\"end_time\":5000},"
                + "{\"product_id\":\"b\",\"detail_cluster\":\"svip\",\"start_time\":10,\"end_time\":2000}]}";

        runJob();

        assertEquals(1, server.requests().size());
        String request = server.requests().get(0);
        // The request line must be a POST to the membership user path with method=query. The raw
        // request must also carry BDUSS=bduss-vip somewhere in its text.
        assertTrue(request, request.startsWith("POST /rest/2.0/membership/user?method=query"));
        assertTrue(request, request.contains("BDUSS=" + BDUSS));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        assertEquals(2, receiver.results.get(0).getInt("com.baidu.netdisA.RESULT"));
        assertEquals(2, AccountUtils.getInstance().getLevel());
    }

    @Test
    public void endedProductsLeaveNoMembership() {
        // With currenttime 9000, the only product ended at 2000. No membership is active, so both
        // the sent result and the stored level are 0.
        server.reply = "{\"errno\":0,\"currenttime\":9000,\"product_infos\":["
                + "{\"product_id\":\"b\",\"detail_cluster\":\"svip\",\"start_time\":10,\"end_time\":2000}]}";

        runJob();

        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        assertEquals(0, receiver.results.get(0).getInt("com.baidu.netdisA.RESULT"));
        assertEquals(0, AccountUtils.getInstance().getLevel());
    }

    @Test
    public void aServerErrorIsSentWithItsCodeAndKeepsTheLevel() {
        // Level 1 is preset so that the error reply can be shown to leave it unchanged.
        AccountUtils.getInstance().setAccountLevel(1);
        server.reply = "{\"errno\":-6,\"errmsg\":\"bduss invalid\"}";

        runJob();

        // Errors come back with code 2, against 1 for success. The reply's errno, -6, is put in
        // the bundle under the ERROR key.
        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertEquals(-6, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
        assertEquals(1, AccountUtils.getInstance().getLevel());
    }
}
