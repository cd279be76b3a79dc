/*
 * Stands up a JDK HttpServer on a free loopback port, points update_domain at it, and records each
 * /statistics upload body in uploads, gunzipped when Content-Encoding is gzip. setUp replaces the
 * process-wide StatisticsManager by reflection, starts it on a new scheduler and resets its
 * counts; tearDown stops the manager, the application and the server. Tests count events through
 * NetdiskStatisticsLogForMutilFields, call report(), and poll uploads with time limits. That way
 * they can check both that nothing was sent and what the JSON body holds.
 */
package com.baidu.netdisA.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.advertise.stats.storage.db.AdvertiseStatsContract;
import com.baidu.netdisA.advertise.stats.storage.db.AdvertiseStatsProvider;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatsListener;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * Counted events go to the batch sender when the log is reported; once a batch is full the
 * sender stores them, and a job on the service's scheduler uploads them gzip-compressed to the
 * statistics address (here a local server named by the update_domain key).
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {
    private HttpServer server;
    private final BlockingQueue<String> uploads = new LinkedBlockingQueue<String>();
    private PriorityJobScheduler scheduler;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile.
     */
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        AppBuildInfo.packageName = app.getPackageName();
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Registers the advertise-stats provider under its authority so the application can use it
        // under Robolectric.
        Robolectric.buildContentProvider(AdvertiseStatsProvider.class).create(AdvertiseStatsContract.AUTHORITY);
        // The manager lives as long as the process: an earlier test's sender keeps bodies it never
        // sent, its write count and that test's context. Each test starts with a new one, made
        // after the application's own start has logged what it logs.
        RunningApplication.settle();
        // Nulling the static instance makes getInstance build a new manager below.
        Field manager = StatisticsManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);

        // Port 0 lets the system pick a free port, which is read back when update_domain is
        // written.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/statistics", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The body is decompressed only when the request declares gzip.
                InputStream in = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                        ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // A length of -1 sends the status with no response body; the status comes from the
                // field, so a test can make uploads fail.
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
                // The body is queued after the response is sent, so a poll that returns it means
                // the exchange has completed.
                uploads.add(out.toString("UTF-8"));
            }
        });
        server.start();
        ConfigStore.getInstance().putString("update_domain", "127.0.0.1:" + server.getAddress().getPort());
        ConfigStore.getInstance().commit();

        scheduler = new PriorityJobScheduler();
        RunningApplication.start(scheduler);
        // The manager runs its upload jobs on the same scheduler as the application.
        StatisticsManager.getInstance().start(scheduler);
        // The manager lives as long as the process; counts an earlier test left are dropped.
        StatisticsManager.getInstance().reset();
    }

    @After
    public void tearDown() throws Exception {
        StatisticsManager.getInstance().stop();
        RunningApplication.end(scheduler);
        server.stop(0);
    }

    @Test
    public void countsAreHeldUntilABatchIsFullThenUploaded() throws Exception {
        NetdiskStatisticsLogForMutilFields stats = NetdiskStatisticsLogForMutilFields.getInstance();
        stats.updateCount("open_file", "video");
        stats.updateCount("open_file", "video");
        stats.updateCount("open_file", "image");
        stats.addCount(5, "move_file_in_safe_box");
        for (int i = 0; i < 5; i++) {
            stats.logEvent("tab_click_" + i);
        }
        StatisticsManager.getInstance().report();

        // Eight distinct events are fewer than a batch: nothing is sent yet.
        assertNull(uploads.poll(700, TimeUnit.MILLISECONDS));

        // With share_file and logout_count added there are ten distinct entries: open_file/video,
        // open_file/image, move_file_in_safe_box, five tab_click events, share_file and
        // logout_count. That fills a batch and triggers the upload.
        stats.logEvent("share_file");
        stats.logEvent("share_file");
        stats.logEvent("logout_count");
        StatisticsManager.getInstance().report();

        String body = uploads.poll(10, TimeUnit.SECONDS);
        JSONObject json = new JSONObject(body);
        assertEquals("android", json.getString("device"));
        JSONArray tab = json.getJSONArray("tab");
        assertEquals(10, tab.length());
        int videoOpens = 0;
        int shares = 0;
        int moved = 0;
        for (int i = 0; i < tab.length(); i++) {
            JSONObject event = tab.getJSONObject(i);
            String action = event.getString("action");
            // open_file is counted per field value, so the first element of fields tells video
            // apart from image.
            if ("open_file".equals(action) && "video".equals(event.getJSONArray("fields").getString(0))) {
                videoOpens = event.getInt("count");
            } else if ("share_file".equals(action)) {
                shares = event.getInt("count");
            } else if ("move_file_in_safe_box".equals(action)) {
                moved = event.getInt("count");
            }
            assertEquals("new", event.getString("type"));
        }
        assertEquals(2, videoOpens);
        assertEquals(2, shares);
        assertEquals(5, moved);
    }

    @Test
    public void aFailedUploadIsRepeatedWhenTheServiceStartsAgain() throws Exception {
        ((NetdiskStatsNew) StatisticsManager.getInstance().getStats(StatisticsType.NEW))
                .setListener(new NetdiskStatsListener());
        // A 500 reply makes the upload fail.
        status = 500;
        NetdiskStatisticsLogForMutilFields stats = NetdiskStatisticsLogForMutilFields.getInstance();
        for (int i = 0; i < 10; i++) {
            stats.logEvent("video_play_" + i);
        }
        StatisticsManager.getInstance().report();
        assertTrue(uploads.poll(10, TimeUnit.SECONDS).contains("video_play_9"));
        // Waits up to 50 rounds of 100 ms for the failure flag to be stored.
        for (int i = 0; i < 50 && !PersonalConfigStore.getInstance().getBoolean("mutil_field_statistics_upload_error", false); i++) {
            Thread.sleep(100);
        }
        assertTrue(PersonalConfigStore.getInstance().getBoolean("mutil_field_statistics_upload_error", false));

        // On its next start the service flags the failed upload; the stored events go out at once.
        status = 200;
        // The need-upload flag is set, and the manager is started again while uploads succeed.
        PersonalConfigStore.getInstance().putBoolean("is_need_upload_mutil_field_statistics", true);
        PersonalConfigStore.getInstance().commit();
        StatisticsManager.getInstance().start(scheduler);
        String again = uploads.poll(10, TimeUnit.SECONDS);
        // The same ten stored events are sent again.
        assertEquals(10, new JSONObject(again).getJSONArray("tab").length());
        // The default here is true, so the loop waits until the flag has been written false.
        for (int i = 0; i < 50 && PersonalConfigStore.getInstance().getBoolean("mutil_field_statistics_upload_error", true); i++) {
            Thread.sleep(100);
        }
        assertFalse(PersonalConfigStore.getInstance().getBoolean("mutil_field_statistics_upload_error", true));
    }
}
