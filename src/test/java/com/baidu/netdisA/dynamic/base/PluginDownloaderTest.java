/*
 * Runs `PluginDownloader.downloadById` against a JDK `HttpServer` on a free local port. The server
 * serves a fixed 20000-byte body, or just a status when `status` is not 200. Each test inserts a
 * plug-in row through `DynamicPluginDao` whose download URL points at that server, then waits on a
 * latch for the listener's result. The result is checked along with the stored state, the local
 * path and the file on disk. `setUp` must register the plug-in provider, because the DAO reads and
 * writes the rows through it.
 */
package com.baidu.netdisA.dynamic.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginContract;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginDao;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Downloading a plugin by id: the download task row is made, the plugin file is fetched from its
 * download URL into the plugin folder, and the listener hears the result.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloaderTest {

    private HttpServer server;

    /**
     * The non-zero byte pattern `(byte) (i * 7)` wraps modulo 256, so index 37 holds 259 − 256 =
     * 3. A truncated or zero-filled file would not match it.
     */
    private final byte[] content = new byte[20000];

    /**
     * 200 serves the body, and any other value answers with that status and no body.
     */
    private int status = 200;

    /**
     * Released once, by the first result the listener gets.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    /**
     * Holds the type and the error code, and -1 marks a value no result has set.
     */
    private final int[] result = {-1, -1};

    /**
     * Success also arrives through `onDownloadError`, with type 0, so this one callback records
     * every outcome.
     */
    private final IDownloadPluginListener listener = new IDownloadPluginListener() {
        @Override
        public void onDownloadProgress(String id, long extra, long size, long rate) {
        }

        @Override
        public void onDownloadError(String id, int type, int errorCode) {
            result[0] = type;
            result[1] = errorCode;
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        // As the application's setup does; requests read the user agent through it.
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Registers the provider under the contract's authority so DAO queries reach it.
        Robolectric.buildContentProvider(DynamicPluginProvider.class).create(DynamicPluginContract.authority);
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        // Port 0 lets the system pick a free port, which `addPlugin` reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (status != 200) {
                    // A length of -1 sends the headers with no body.
                    exchange.sendResponseHeaders(status, -1);
                    exchange.close();
                    return;
                }
                // The declared length equals the body, so the client reads all 20000 bytes.
                exchange.sendResponseHeaders(200, content.length);
                OutputStream out = exchange.getResponseBody();
                out.write(content);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void addPlugin(String id) throws Exception {
        PluginInfo info = new PluginInfo();
        info.pluginId = id;
        info.type = 0;
        info.action = 1;
        info.fileSize = content.length;
        info.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/plugins/" + id + ".zip";
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(new DynamicPluginDao().buildPluginInsert(info));
        new DynamicPluginDao().applyBatch(RuntimeEnvironment.getApplication(), ops);
    }

    @Test
    public void aPluginIsFetchedIntoItsFolder() throws Exception {
        addPlugin("pdf");

        new PluginDownloader().downloadById("pdf", listener);

        // Waits up to 20 seconds for the download running off the test thread.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(0, result[0]);
        File file = new File(new PluginDownloader().getPluginDir("pdf") + "default.dynamic");
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        // 110 is the state after a good download, and the stored local URL is the file's absolute
        // path.
        assertEquals(110, new DynamicPluginDao().queryState("pdf"));
        assertEquals(file.getAbsolutePath(), new DynamicPluginDao().queryLocalUrl("pdf"));
    }

    @Test
    public void aMissingFileFailsTheDownload() throws Exception {
        // Set before the download, so the handler answers 404 with no body.
        status = 404;
        addPlugin("epub");

        new PluginDownloader().downloadById("epub", listener);

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(1, result[0]);
        assertEquals(1104, result[1]);
        // After the failure the state is 106 and no file is left in the folder.
        assertEquals(106, new DynamicPluginDao().queryState("epub"));
        assertFalse(new File(new PluginDownloader().getPluginDir("epub") + "default.dynamic").exists());
    }

    @Test
    public void anUnknownPluginIsReported() throws Exception {
        // No row exists for this id.
        new PluginDownloader().downloadById("none", listener);

        // Checked without waiting on the latch, so the report must already be in before
        // `downloadById` returns.
        assertEquals(1, result[0]);
        assertEquals(1102, result[1]);
    }
}
