package com.baidu.netdisA.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.stubs.server.FileStore;
import com.baidu.netdisA.ui.UrlLinkActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The offline tab after links typed on the link screen were fetched by the replacement server:
 * each task is one row with its file's name and state, done or failed.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineListOnServerTest extends SignedInServerTest {

    private ServiceController<NetdiskService> service;

    private HttpServer web;

    /** The web server of this machine answers the server's fetches once this is down. */
    private final CountDownLatch fetchesAnswered = new CountDownLatch(1);

    @After
    public void tearDown() throws Exception {
        fetchesAnswered.countDown();
        RunningApplication.end(service);
        web.stop(0);
        BaseActivity.getActivityStack().clear();
    }

    /** Runs the offline-download requests the screens started on the app's service and hands each answer over. */
    private void runOfflineRequests() throws InterruptedException {
        Intent request;
        while ((request = shadowOf(app).getNextStartedService()) != null) {
            if (String.valueOf(request.getAction()).contains("REST_TASK")) {
                BlockingQueue<Object[]> answers = ServiceAnswers.answersFor(request);
                service.withIntent(request).startCommand(0, 1);
                ServiceAnswers.handOver(answers);
            }
        }
    }

    /** Types the link on the link screen and taps done; gives the offline tab the screen opens once the task is added. */
    private Intent typeLink(String url) throws InterruptedException {
        UrlLinkActivity link = Robolectric.buildActivity(UrlLinkActivity.class).setup().get();
        ((EditText) link.findViewById(R.id.et_url_content)).setText(url);
        link.findViewById(R.id.copy_btn).performClick();
        runOfflineRequests();
        Intent next;
        while ((next = shadowOf(link).getNextStartedActivity()) != null
                && !TransferListTabActivity.class.getName().equals(next.getComponent().getClassName())) {
        }
        assertNotNull(url, next);
        return next;
    }

    /** The rows the offline list shows, as "name: state", in name order. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(R.id.offline_item_name);
            if (name != null) {
                rows.add(name.getText() + ": " + ((TextView) row.findViewById(R.id.offline_item_status)).getText());
            }
        }
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void twoFetchedLinksAndABadOneShowTheirNamesAndStates() throws Exception {
        signIn("olga");
        service = RunningApplication.bindScheduler();
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            try {
                fetchesAnswered.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "fetched offline".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        web.start();
        String host = "127.0.0.1:" + web.getAddress().getPort();

        // both tasks are still running when the link screen asks for their state
        typeLink("http://" + host + "/files/a.txt");
        typeLink("http://" + host + "/files/b.txt");
        // the harmless mistake: a host the server cannot reach
        Intent offlineTab = typeLink("http://files.example/c.txt");
        fetchesAnswered.countDown();
        FileStore files = server.files();
        for (int i = 0; i < 400 && (files.get(uid, "/\u6211\u7684\u8d44\u6e90/a.txt") == null
                || files.get(uid, "/\u6211\u7684\u8d44\u6e90/b.txt") == null); i++) {
            Thread.sleep(25);
        }
        assertNotNull(files.get(uid, "/\u6211\u7684\u8d44\u6e90/a.txt"));
        assertNotNull(files.get(uid, "/\u6211\u7684\u8d44\u6e90/b.txt"));

        TransferListTabActivity activity = Robolectric.buildActivity(TransferListTabActivity.class, offlineTab)
                .setup().get();
        ListView list = activity.getCurrentFragment().getView().findViewById(R.id.pull_refresh_list);
        List<String> expected = Arrays.asList("a.txt: " + app.getString(R.string.cloud_offline_status_done),
                "b.txt: " + app.getString(R.string.cloud_offline_status_done), "c.txt: " + app.getString(R.string.fail));
        for (int i = 0; i < 100 && !expected.equals(rows(list)); i++) {
            runOfflineRequests();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        assertEquals(expected, rows(list));
    }
}
