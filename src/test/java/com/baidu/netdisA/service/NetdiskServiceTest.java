/*
 * Robolectric tests of NetdiskService against a LocalJsonServer registered under getconfig_domain.
 * setUp sets the application context and the request-parameter creator before it creates the
 * service through a ServiceController, and tearDown ends the controller and stops the server. One
 * test reads the service's two transfer schedulers and checks that ending the service clears their
 * threads. The other starts a public-config command, waits for the server to see the query and for
 * a result code to reach the main looper, then reads what ConfigStore kept.
 */
package com.baidu.netdisA.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.transfer.task.TransferScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * NetdiskService starts, takes a request of service type 21 (the public configurations), and its
 * job scheduler runs the config job against the config address (here a local server named by the
 * getconfig_domain key); the value the server returns is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class NetdiskServiceTest {
    private LocalJsonServer server;
    /**
     * Set to null once a test has ended the service itself, so tearDown does not end it a second
     * time.
     */
    private ServiceController<NetdiskService> controller;

    @Before
    public void setUp() throws IOException {
        // Set before the service is created below, so anything read at creation sees this context.
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("getconfig_domain");
        // The stored value is itself JSON, escaped twice here, so the store is expected to keep
        // {"quality":1} as plain text, with "7" under the key plus _version.
        server.reply = "{\"errno\":0,\"data\":[{\"key\":\"public_quick_setting\","
                + "\"value\":\"{\\\"quality\\\":1}\",\"version\":\"7\"}]}";
        // Only create() runs here; each test decides whether a start command follows.
        controller = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            RunningApplication.end(controller);
        }
        server.stop();
    }

    /** Destroying the service stops the preview and advertisement transfers its start began. */
    @Test
    public void destroyStopsThePreviewAndAdvertisementTransfers() throws Exception {
        // Both fields are private, so they are read by reflection while the service still exists.
        TransferScheduler preview = ReflectionHelpers.getField(controller.get(), "previewTransferTask");
        TransferScheduler advertise = ReflectionHelpers.getField(controller.get(), "advertiseTransferTask");
        RunningApplication.end(controller);
        controller = null;
        // A null thread field is what the test takes as a stopped transfer.
        assertNull(ReflectionHelpers.getField(preview, "thread"));
        assertNull(ReflectionHelpers.getField(advertise, "thread"));
    }

    @Test
    public void publicConfigRequestRunsAsAJobAndStoresTheValue() throws Exception {
        final BlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
        // Results are posted through a main-looper handler, so they arrive only when that looper
        // is idled below.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetdiskService.class)
                .setAction("com.baidu.netdisA.ACTION_GET_PUBLIC_CONFIG")
                .putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 21)
                .putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", receiver);
        // Start id 1 goes to onStartCommand; the test then waits on the server and the queue
        // instead of reading state at once.
        controller.withIntent(intent).startCommand(0, 1);

        // Blocks up to 10 s for the next request the server receives.
        String query = server.poll(10000);
        assertTrue(query, query.startsWith("GET /api/getconfig?") && query.contains("public_quick_setting"));
        // Idles the main looper at most 100 times with 50 ms pauses, about 5 s in all, and stops
        // as soon as a result code is queued.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Result code 1 is the success code.
        assertEquals(Integer.valueOf(1), results.poll());
        assertEquals("{\"quality\":1}", ConfigStore.getInstance().getString("public_quick_setting"));
        assertEquals("7", ConfigStore.getInstance().getString("public_quick_setting_version"));
    }
}
