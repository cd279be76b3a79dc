/*
 * Runs SmoothVideoTransmitter against a local server that serves a one-segment m3u8 playlist and
 * the segment bytes. setUp signs in, registers the file-system content provider, and fakes a
 * mounted external storage with free space so the transmitter can write there. The test then
 * checks three things: no status was reported, completion fired, and the segment file holds
 * exactly the served bytes.
 */
package com.baidu.netdisA.transfer.transmitter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.os.Environment;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.provider.FileSystemProvider;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A smooth (m3u8) video download: the playlist from the task's address, then its segment into
 * the task's folder. One local server plays both.
 */
@RunWith(RobolectricTestRunner.class)
public class SmoothVideoTransmitterTest {

    /**
     * 3000 zero bytes, served for any .ts path. Its length is also written into the playlist's
     * segment URL.
     */
    private final byte[] segment = new byte[3000];

    private final List<Integer> statuses = new ArrayList<Integer>();

    /**
     * Set only by onComplete.
     */
    private boolean completed;

    private HttpServer server;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // Registers FileSystemProvider with the package name as its authority, backing the content
        // resolver handed to the transmitter.
        Robolectric.setupContentProvider(FileSystemProvider.class, app.getPackageName());
        // Robolectric reports external storage as mounted, and StatFs gives it 100000 blocks
        // total, free and available.
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        DeviceFileCache.refresh(app);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Paths ending in .ts get the segment. Any other path gets a playlist with one
            // 10-second entry pointing back at this server's /1.ts, so both steps of the download
            // reach the same handler.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".ts") ? segment
                    : ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\n" + base()
                            + "/1.ts?v=1&len=" + segment.length + "\n#EXT-X-ENDLIST\n").getBytes("UTF-8");
            // Every reply, playlist or segment, carries an x-pcs-request-id header.
            exchange.getResponseHeaders().add("x-pcs-request-id", "1");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void aVideoIsDownloadedIntoAFolderOnThePrimaryStorageWhileThatHasRoom() throws Exception {
        IStatusCallback callback = new IStatusCallback() {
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
                completed = true;
            }
        };
        // The target folder sits on the faked external storage, whose space was registered in
        // setUp.
        File dir = new File(Environment.getExternalStorageDirectory(), "netdisk/v");
        TransmitConfig config = new TransmitConfigBuilder().setResumable(true).setStatusCallback(callback).build();

        // The transmitter gets the resolver of the app whose provider was registered in setUp, and
        // the processing-notify URI for the signed-in BDUSS.
        new SmoothVideoTransmitter(7, base() + "/m3u8?type=M3U8_AUTO_480", dir.getPath(), config, 10, "v.mp4",
                app.getContentResolver(), DownloadTasks.processingNotifyUri("TESTBDUSS"), "TESTBDUSS", "test")
                .transmit(null);

        // Comparing against an empty list prints any unexpected status codes when the test fails.
        assertEquals(new ArrayList<Integer>(), statuses);
        assertTrue(completed);
        // The segment is expected, byte for byte, as 1_1.ts inside the folder.
        assertArrayEquals(segment, Files.readAllBytes(new File(dir, "1_1.ts").toPath()));
    }
}
