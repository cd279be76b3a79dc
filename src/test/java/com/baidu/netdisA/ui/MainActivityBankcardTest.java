/*
 * Checks the bank card query that MainActivity makes while no bind_bankcard_state is stored.
 * Starting the activity queues an ACTION_BIND_BANKCARD intent, and NetdiskService, run on it,
 * sends the query with the signed-in BDUSS to the local server and stores the state from the
 * reply. A second MainActivity then queues no such intent. setUp signs in and creates the service;
 * tearDown ends it, stops the server and logs out.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.baidu.netdisA.RunningApplication.nextService;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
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

/**
 * The bank card state MainActivity asks for while it is not known: the pan host (here a local
 * server) answers, the state is kept, and a later start asks no more once a card is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBankcardTest {

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
        AccountUtils.getInstance().logout(app);
    }

    /**
     * The final assertion expects this to be null when the second start has queued no bind
     * request.
     */
    private Intent nextBindRequest() {
        Intent intent = nextService("com.baidu.netdisA.ACTION_BIND_BANKCARD");
        return intent;
    }

    @Test
    public void aBoundCardIsAskedForOnceAndKept() throws Exception {
        // Starts with the state unknown; -1 is the default read below and means that nothing is
        // stored yet.
        PersonalConfigStore.getInstance().remove("bind_bankcard_state");
        PersonalConfigStore.getInstance().commit();
        shadowOf(app).clearStartedServices();
        // For this reply the state stored afterwards is expected to be 3.
        server.reply = "{\"errno\":0,\"status_code\":0,\"status_msg\":\"bound\"}";

        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Intent ask = nextBindRequest();
        assertNotNull(ask);
        service.withIntent(ask).startCommand(0, 1);
        // Polls up to 200 times at 25 ms (about 5 s) until the state is written.
        for (int i = 0; i < 200 && PersonalConfigStore.getInstance().getInt("bind_bankcard_state", -1) == -1; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String sent = null;
        // Keeps the last request that matches, if there are several.
        for (String request : server.requests()) {
            if (request.contains("/activity/bindbankcard?method=query")) {
                sent = request;
            }
        }
        assertNotNull(server.requests().toString(), sent);
        assertTrue(sent, sent.contains("BDUSS=TESTBDUSS"));
        assertEquals(3, PersonalConfigStore.getInstance().getInt("bind_bankcard_state", -1));

        // Clears the recorded services so that only intents from the second start can match.
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertNull(nextBindRequest());
    }
}
