/*
 * Two tests send the ad schedule request through NetdiskService to a local JSON server and check
 * what the app stores. Each test first sets the reply and the stored schedule version. It then
 * calls AdvertiseServiceLauncher.requestAdvertisesTab, takes the queued intent with nextService
 * and hands it to the service. Last, it waits for the result code sent to the shared receiver.
 * Code 1 comes with the reply's version and ad rows stored; code 2 comes with the old version left
 * in place.
 */
package com.baidu.netdisA.advertise.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.RunningApplication.nextService;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.advertise.storage.db.AdvertiseDao;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.service.NetdiskService;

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
 * Advertising: the ad schedule that the application asks for (the adx address, here a local
 * server named by the advertise_domain key) is stored by position, so the splash finds its ad, and
 * the schedule's version is kept for the next request.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseTabTest {

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    /**
     * A blocking queue lets the test thread wait with a timeout for a code sent from another
     * thread.
     */
    private final BlockingQueue<Integer> codes = new LinkedBlockingQueue<Integer>();

    /**
     * With a null handler, each result is delivered on the thread that sends it and is added
     * straight to codes.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            codes.add(resultCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // The server answers the advertise_domain key, where the adx request goes, and pan_domain.
        server = new LocalJsonServer("advertise_domain", "pan_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
    }

    @Test
    public void theScheduleIsStoredByPositionWithItsVersion() throws Exception {
        server.reply = "{\"error_code\":0,\"list\":{\"version\":\"v9\",\"tab\":{\"android-splash\":[{\"id\":\"ad1\","
                + "\"source\":\"cloud\",\"type\":\"image\",\"start\":1,\"end\":0,\"flowrate\":100,\"skip\":1,"
                + "\"showtime\":3}]}}}";
        // Stored as "0" so the request should carry v=0, and a changed value afterwards can only
        // come from the reply.
        ConfigStore.getInstance().putString("KEY_ADVERTISES_TAB_VERSION", "0");
        ConfigStore.getInstance().commit();
        // Cleared so nextService returns the intent the launcher queues, not one left from setup.
        shadowOf(app).clearStartedServices();

        AdvertiseServiceLauncher.requestAdvertisesTab(app, receiver);

        Intent intent = nextService("com.baidu.netdisA.ACTION_GET_ADVERTISES_TAB");
        assertNotNull(intent);
        service.withIntent(intent).startCommand(0, 1);
        // Poll returns null after ten seconds without a result, so this assertion fails rather
        // than hangs.
        assertEquals(Integer.valueOf(1), codes.poll(10, TimeUnit.SECONDS));
        String request = server.lastRequest("/rest/2.0/pcs/adx");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.contains("m=tab"));
        assertTrue(request, request.contains("d=android"));
        // The version sent is the stored "0", not the reply's.
        assertTrue(request, request.contains("v=0"));
        // After a successful reply, the stored version is replaced by the reply's "v9" and used by
        // the next request.
        assertEquals("v9", ConfigStore.getInstance().getString("KEY_ADVERTISES_TAB_VERSION"));
        // Looked up by the reply's position key and source, then checked for the id and skip
        // values that entry carried.
        Advertise splash = new AdvertiseDao().queryAdvertise("android-splash", "cloud");
        assertNotNull(splash);
        assertEquals("ad1", splash.id);
        assertEquals(1, splash.skip);
    }

    @Test
    public void aRefusedScheduleKeepsTheOldVersion() throws Exception {
        ConfigStore.getInstance().putString("KEY_ADVERTISES_TAB_VERSION", "v3");
        ConfigStore.getInstance().commit();
        // A nonzero error_code is a refusal; no version is given, so none should be stored.
        server.reply = "{\"error_code\":31045,\"error_msg\":\"denied\"}";
        shadowOf(app).clearStartedServices();

        AdvertiseServiceLauncher.requestAdvertisesTab(app, receiver);

        service.withIntent(nextService("com.baidu.netdisA.ACTION_GET_ADVERTISES_TAB")).startCommand(0, 1);
        // Code 2 reports the failure, and the stored "v3" is checked to be unchanged.
        assertEquals(Integer.valueOf(2), codes.poll(10, TimeUnit.SECONDS));
        assertEquals("v3", ConfigStore.getInstance().getString("KEY_ADVERTISES_TAB_VERSION"));
    }
}
