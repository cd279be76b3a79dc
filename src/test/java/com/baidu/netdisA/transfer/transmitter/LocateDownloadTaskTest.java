/*
 * Drives LocateDownloadTask end to end against one in-process HTTP server that answers both the
 * locatedownload query and the file fetches. Each test sets locateReply before calling transmit.
 * The handler logs every request as its decoded URI plus any Range header into requests, and the
 * assertions read that list by position. The shared IStatusCallback records status codes into
 * statuses and the completion path into completed, so a test can tell a finished download from a
 * reported failure. Each test writes into a fresh temp directory.
 */
package com.baidu.netdisA.transfer.transmitter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A cloud file download: locatedownload on the pcs host, then the file from the best address the
 * reply names. One local server plays both parts.
 */
@RunWith(RobolectricTestRunner.class)
public class LocateDownloadTaskTest {

    private HttpServer server;

    /**
     * Filled in setUp with a varying byte pattern, then served whole or from a Range offset as the
     * downloaded file.
     */
    private final byte[] content = new byte[30000];

    private final List<String> requests = new ArrayList<String>();

    /**
     * The handler reads this on every locatedownload request, so a test must set it before
     * transmit.
     */
    private String locateReply;

    /**
     * Stays null unless onComplete runs, which the missing-file test relies on.
     */
    private String completed;

    private final List<Integer> statuses = new ArrayList<Integer>();

    private File dir;

    private final IStatusCallback callback = new IStatusCallback() {
        @Override
        public int updateProgress(long offset, long rate) {
            return 1;
        }

        @Override
        public void onStatusChanged(int code) {
            statuses.add(code);
        }

        @Override
        public void onComplete(String url) {
            completed = url;
        }
    };

    @Before
    public void setUp() throws Exception {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Each byte is i * 7 + 3 cut to a byte: i = 0 gives 3, i = 1 gives 10, and i = 37 gives
        // 262, stored as 6. The file is therefore not all one value, and bytes taken from a wrong
        // offset usually differ in assertArrayEquals.
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7 + 3);
        }
        dir = Files.createTempDirectory("locate").toFile();
        // Port 0 lets the system pick a free port; base() and the config host read it back from
        // the started server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The URI is decoded so that assertions can match path=/docs/movie.bin and other
                // query values as plain text.
                String uri = URLDecoder.decode(exchange.getRequestURI().toString(), "UTF-8");
                String range = exchange.getRequestHeaders().getFirst("Range");
                requests.add(uri + (range == null ? "" : " " + range));
                OutputStream out;
                // Any locatedownload query gets the scripted JSON reply with status 200.
                if (uri.contains("locatedownload")) {
                    byte[] reply = locateReply.getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, reply.length);
                    out = exchange.getResponseBody();
                    out.write(reply);
                } else if (uri.startsWith("/broken")) {
                    // Length -1 sends the 500 with no body. Returning here skips the shared
                    // out.close(), since the exchange is already closed.
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                    return;
                } else {
                    // A Range such as "bytes=12000-" gives from = 12000, the text between "bytes="
                    // and the dash. The reply is then a 206 carrying the last 30000 - 12000 =
                    // 18000 bytes. Without a Range, all 30000 bytes go out with a 200. Anything
                    // after the dash is ignored.
                    int from = range == null ? 0
                            : Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
                    exchange.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
                    out = exchange.getResponseBody();
                    out.write(content, from, content.length - from);
                }
                out.close();
            }
        });
        server.start();
        String host = "127.0.0.1:" + server.getAddress().getPort();
        // Both domain keys point at the local server, so any host the task builds from them
        // reaches this handler.
        ConfigStore.getInstance().putString("pcs_domain", host);
        ConfigStore.getInstance().putString("d_pcs_domain", host);
        ConfigStore.getInstance().commit();
        // Signs in with the same BDUSS the task is built with.
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private LocateDownloadTask task(String path) {
        // Resumable is on, so a partial file and its record next to the target path can be picked
        // up.
        TransmitConfig config = new TransmitConfigBuilder().setResumable(true).setStatusCallback(callback).build();
        return new LocateDownloadTask(5, "/docs/movie.bin", path, content.length, config, null, "TESTBDUSS", "test");
    }

    @Test
    public void theFileIsLocatedThenDownloadedFromTheBestAddress() throws Exception {
        // the lower rank is tried first, whatever the order in the reply
        locateReply = "{\"urls\":[{\"url\":\"" + base() + "/second\",\"rank\":2},{\"url\":\"" + base()
                + "/first\",\"rank\":1}]}";
        String path = new File(dir, "movie.bin").getAbsolutePath();

        task(path).transmit(null);

        // The first request must be the locate query for the cloud path. The second, sent without
        // a Range, must go to the rank-1 address.
        assertTrue(requests.get(0), requests.get(0).contains("/rest/2.0/pcs/file?method=locatedownload"));
        assertTrue(requests.get(0), requests.get(0).contains("path=/docs/movie.bin"));
        assertEquals("/first", requests.get(1));
        assertEquals(path, completed);
        assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void aFailingAddressIsGivenUpForTheNextOne() throws Exception {
        locateReply = "{\"urls\":[{\"url\":\"" + base() + "/broken\",\"rank\":1},{\"url\":\"" + base()
                + "/good\",\"rank\":2}]}";
        String path = new File(dir, "movie.bin").getAbsolutePath();

        task(path).transmit(null);

        // Only the last request is checked, because the number of attempts at /broken is up to the
        // task. No status may be reported when a later address succeeds.
        assertEquals("/good", requests.get(requests.size() - 1));
        assertEquals(path, completed);
        assertTrue(statuses.isEmpty());
    }

    @Test
    public void aStoppedDownloadAsksTheLocatedAddressForTheRestOnly() throws Exception {
        locateReply = "{\"urls\":[{\"url\":\"" + base() + "/first\",\"rank\":1}]}";
        String path = new File(dir, "movie.bin").getAbsolutePath();
        // A 12000-byte temp file plus a record naming the same source and size stand for an
        // interrupted download.
        FileOutputStream partial = new FileOutputStream(path + FullTransmitter.TEMP_SUFFIX);
        partial.write(content, 0, 12000);
        partial.close();
        new RecordEditor(path + FullTransmitter.RECORD_SUFFIX).put("download_source", "/docs/movie.bin")
                .put("download_size", content.length).apply();

        task(path).transmit(null);

        // The fetch must resume at byte 12000, and the joined file must equal the full content.
        assertEquals("/first bytes=12000-", requests.get(1));
        assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void aFileTheServerDoesNotHaveFailsWithItsError() throws Exception {
        locateReply = "{\"error_code\":31066,\"error_msg\":\"file does not exist\"}";
        String path = new File(dir, "movie.bin").getAbsolutePath();

        task(path).transmit(null);

        // The error reply must end the task after the locate request with no fetch. The first
        // status must be the reply's error_code.
        assertEquals(1, requests.size());
        assertNull(completed);
        assertEquals(Integer.valueOf(31066), statuses.get(0));
    }
}
