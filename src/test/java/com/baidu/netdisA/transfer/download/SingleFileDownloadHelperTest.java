/*
 * Drives SingleFileDownloadHelper against a loopback HTTP server whose handler holds every reply
 * until the release latch opens. Because of that hold, the second picture can be asked for while
 * the first is still pending. The test asks for first.png and then second.png, and both lookups
 * return null. It then opens the latch and passes the earlier thread snapshot and
 * DownloadRunnable's class name to RunningApplication.awaitStarted. Finally it runs the main
 * looper and expects first.png's local path to hold exactly PICTURE.
 */
package com.baidu.netdisA.transfer.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The picture helper keeps each downloaded picture under the URL it was asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleFileDownloadHelperTest {
    /**
     * Served only for /first.png; other paths get a text/plain body, so the file's content shows
     * which reply was stored.
     */
    private static final byte[] PICTURE = {1, 2, 3, 4, 5};

    /**
     * Holds each handler until it is counted down; both the test and tearDown open it, and the
     * 10-second await bounds a handler if neither does.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        // NetWorkUtils keeps its last answer for a while; make it look again.
        ReflectionHelpers.setStaticField(NetWorkUtils.class, "connectedCheckTime", 0L);
        // Port 0 lets the system choose a free port, which is read back with getAddress() when the
        // URLs are built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean picture = exchange.getRequestURI().getPath().equals("/first.png");
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and still sends the reply, so the client gets an
                    // answer.
                    Thread.currentThread().interrupt();
                }
                byte[] body = picture ? PICTURE : "none".getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", picture ? "image/png" : "text/plain");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Opening the latch first lets any handler still waiting finish before stop(0) shuts the
        // server down.
        release.countDown();
        server.stop(0);
    }

    @Test
    public void aPictureFinishedAfterTheNextOneIsAskedForIsKeptUnderItsOwnUrl() throws Exception {
        // Live threads taken before any picture is requested, handed to awaitStarted below.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        SingleFileDownloadHelper helper = new SingleFileDownloadHelper();
        // The server is holding its replies, so nothing is stored yet and both lookups return
        // null; the second request goes out while the first is still pending.
        assertNull(helper.getLocalPath(host + "/first.png"));
        assertNull(helper.getLocalPath(host + "/second.png"));
        release.countDown();
        RunningApplication.awaitStarted(before, DownloadRunnable.class.getName());
        // Runs the tasks queued on the main looper before the path is asked for again.
        ShadowLooper.idleMainLooper();

        String path = helper.getLocalPath(host + "/first.png");
        assertNotNull(path);
        // The bytes equal PICTURE and not the "none" text served for second.png, so the first
        // download was stored under its own URL.
        assertArrayEquals(PICTURE, Files.readAllBytes(Paths.get(path)));
    }
}
