/*
 * Resets the config singletons, marks the app as not activated, starts the application on a fresh
 * PriorityJobScheduler, and clears the services that start launched. The only started service left
 * is then the one ActivationService.startActivationReport asks for. Each test hands that intent to
 * ActivationReportService.handleIntent, which posts the report to a LocalJsonServer under
 * report_domain. The result code reaches a ResultReceiver on the main looper and lands in results,
 * which awaitResult drains by idling that looper. An accepted report (errno 0) gives code 1 and
 * sets KEY_IS_ACTIVITED; a refused one gives 2 and leaves the flag false, so the service is
 * started again.
 */
package com.baidu.netdisA.statistics.activation;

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
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The activation report ActivationService asks for (service type 19) runs as a job of
 * ActivationReportService against the report address (here a local server named by report_domain);
 * once accepted it is not asked for again.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationReportServiceTest {
    private LocalJsonServer server;
    /**
     * Filled from the main looper by receiver(); read by awaitResult on the test thread.
     */
    private final BlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
    private PriorityJobScheduler scheduler;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // The stores are process-wide singletons; each test runs in a fresh application.
        for (Class<?> type : new Class<?>[] {ConfigStore.class, PersonalConfigStore.class}) {
            // Clearing sInstance makes the next getInstance build a new store for this
            // application.
            java.lang.reflect.Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // NetDiskApplication names its service here; the intents only need some service class.
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("report_domain");
        // The default reply accepts the report; the refusal test replaces it before anything is
        // sent.
        server.reply = "{\"errno\":0,\"uinfo\":\"u\"}";
        // Not activated, so startActivationReport starts the report service.
        ConfigStore.getInstance().putBoolean("KEY_IS_ACTIVITED", false);
        ConfigStore.getInstance().commit();
        scheduler = new PriorityJobScheduler();
        RunningApplication.start(scheduler);
        // The application's start has started its own services; these tests read their own.
        RunningApplication.settle();
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        // Ends the scheduler that setUp started, before the server goes away.
        RunningApplication.end(scheduler);
        server.stop();
    }

    private ResultReceiver receiver() {
        // Bound to the main looper, so onReceiveResult runs only when that looper is idled, which
        // is why awaitResult idles it.
        return new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
            }
        };
    }

    private Integer awaitResult() throws InterruptedException {
        // Up to 400 rounds of 50 ms, about 20 seconds; if nothing has arrived, poll returns null
        // and the caller's assertEquals fails.
        for (int i = 0; i < 400 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return results.poll();
    }

    @Test
    public void activationIsReportedOnceAccepted() throws Exception {
        ActivationService.startActivationReport(app, receiver());
        Intent intent = shadowOf(app).getNextStartedService();
        // -1 is returned only when the extra is missing.
        assertEquals(19, intent.getIntExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", -1));
        new ActivationReportService(scheduler).handleIntent(intent, app);

        // Blocks until the report request reaches the server, or the wait ends.
        String body = server.poll(10000);
        assertTrue(body, body.startsWith("POST /api/report/user") && body.contains("action=ANDROID_ACTIVATE"));
        assertEquals(Integer.valueOf(1), awaitResult());
        assertTrue(ConfigStore.getInstance().getBoolean("KEY_IS_ACTIVITED", false));

        // Activated: no further report is asked for.
        ActivationService.startActivationReport(app, receiver());
        // Once activated, startActivationReport starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aRefusedActivationIsAskedForAgain() throws Exception {
        server.reply = "{\"errno\":2,\"uinfo\":\"u\"}";
        ActivationService.startActivationReport(app, receiver());
        new ActivationReportService(scheduler).handleIntent(shadowOf(app).getNextStartedService(), app);

        assertEquals(Integer.valueOf(2), awaitResult());
        assertTrue(!ConfigStore.getInstance().getBoolean("KEY_IS_ACTIVITED", false));
        ActivationService.startActivationReport(app, receiver());
        // After a refusal, the same type-19 service start is asked for again.
        assertEquals(19, shadowOf(app).getNextStartedService()
                .getIntExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", -1));
    }
}
