package com.baidu.netdisA.config.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The requests ConfigServiceHelper makes are handled by ConfigService (service type 21) on a job
 * scheduler; the config address is a local server named by the getconfig_domain key.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigServiceTest {
    private LocalJsonServer server;
    private final BlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
    private PriorityJobScheduler scheduler;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // The account is a process-wide singleton that earlier tests signed in; each test runs
        // in a fresh application, where nobody is signed in.
        Field account = AccountUtils.class.getDeclaredField("sInstance");
        account.setAccessible(true);
        account.set(null, null);
        // NetDiskApplication names its service here; the intents only need some service class.
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("getconfig_domain");
        server.reply = "{\"errno\":0,\"data\":[{\"key\":\"public_launch_permission\","
                + "\"value\":\"{\\\"enable\\\":true}\",\"version\":\"7\"}]}";
        scheduler = new PriorityJobScheduler();
        RunningApplication.start(scheduler);
        // The application's start has started its own services; these tests read their own.
        RunningApplication.settle();
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(scheduler);
        server.stop();
    }

    private ResultReceiver receiver() {
        return new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
            }
        };
    }

    private Integer awaitResult() throws InterruptedException {
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return results.poll();
    }

    /** The keys parameter (JSON) of the next config request, or null when none comes in time. */
    private String keys(long millis) throws InterruptedException {
        String request = server.poll(millis);
        assertTrue(request, request == null || request.startsWith("GET /api/getconfig?"));
        return request == null ? null : request.substring(request.indexOf("keys=") + 5);
    }

    @Test
    public void publicConfigSendsTheHeldVersionsAndStoresTheNewOnes() throws Exception {
        ConfigService service = new ConfigService(scheduler);
        ConfigServiceHelper.startPublicConfig(app, receiver());
        Intent first = shadowOf(app).getNextStartedService();
        assertEquals(21, first.getIntExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", -1));
        service.handleIntent(first, app);

        JSONObject sent = new JSONObject(keys(10000));
        assertEquals("0", sent.getString("public_launch_permission"));
        assertEquals(Integer.valueOf(1), awaitResult());
        assertEquals("{\"enable\":true}", ConfigStore.getInstance().getString("public_launch_permission"));

        // The next refresh asks with the version now held.
        ConfigServiceHelper.startPublicConfig(app, receiver());
        service.handleIntent(shadowOf(app).getNextStartedService(), app);
        sent = new JSONObject(keys(10000));
        assertEquals("7", sent.getString("public_launch_permission"));
        assertEquals(Integer.valueOf(1), awaitResult());
    }

    @Test
    public void privateConfigIsRefusedWhileLoggedOut() throws Exception {
        ConfigServiceHelper.startPrivateConfigByKey(app, "private_vip_tip", receiver());
        Intent intent = shadowOf(app).getNextStartedService();
        assertTrue(intent.hasExtra("com.baidu.netdisA.extra.CONFIG_KEYS"));
        new ConfigService(scheduler).handleIntent(intent, app);

        assertEquals(Integer.valueOf(2), awaitResult());
        assertNull(keys(500));
    }
}
