/*
 * Runs DefaultDownloadTransmitter.transmit against a loopback HttpServer serving a 50000-byte
 * patterned body. The server answers a Range header with 206 from the requested offset. The
 * handler logs each Range header, or "null", in ranges. The callback records the progress offset,
 * status codes and completed path. The tests cover a fresh download, a resume from a temp file
 * whose record names the same link and size, a restart when the record names another link, and a
 * 404 that fails without creating the file.
 */
package com.baidu.netdisA.transfer.transmitter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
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
 * The direct-link download against a local server that honours Range requests.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultDownloadTransmitterTest {

    private HttpServer server;

    /**
     * Filled in setUp with (byte)(i * 31), so any wrong offset shows as mismatched bytes.
     */
    private final byte[] content = new byte[50000];

    /**
     * The Range header of each request as received, or "null" when the request has none.
     */
    private final List<String> ranges = new ArrayList<String>();

    /**
     * When not 200, the handler answers with this code and no body.
     */
    private int status = 200;

    private String completed;

    private final List<Integer> statuses = new ArrayList<Integer>();

    private long lastOffset;

    private File dir;

    /**
     * updateProgress returns 1 and keeps the last offset so the final position can be checked.
     */
    private final IStatusCallback callback = new IStatusCallback() {
        @Override
        public int updateProgress(long offset, long rate) {
            lastOffset = offset;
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
        RequestCommonParams.setCreator(new RequestParamsProvider());
        for (int i = 0; i < content.length; i++) {
            // Byte i is i*31 cut to a byte: i=9 gives 279, stored as 23.
            content[i] = (byte) (i * 31);
        }
        dir = Files.createTempDirectory("dl").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                ranges.add(String.valueOf(range));
                if (status != 200) {
                    // A length of -1 means the response has no body.
                    exchange.sendResponseHeaders(status, -1);
                    exchange.close();
                    return;
                }
                int from = 0;
                if (range != null) {
                    // Takes the start from a header such as "bytes=20000-"; whatever end is given,
                    // the rest of the content is sent.
                    from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
                    exchange.getResponseHeaders().add("Content-Range",
                            "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
                }
                // A ranged request gets 206 with content.length - from bytes, e.g. 30000 for
                // "bytes=20000-"; otherwise 200 with all 50000.
                exchange.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
                OutputStream out = exchange.getResponseBody();
                out.write(content, from, content.length - from);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String link() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/file/a.bin";
    }

    private DefaultDownloadTransmitter transmitter(String path) {
        // The resume tests depend on this resumable config with the recording callback.
        TransmitConfig config = new TransmitConfigBuilder().setResumable(true).setStatusCallback(callback).build();
        // The expected size is content.length, the same 50000 that the record files store as
        // download_size.
        return new DefaultDownloadTransmitter(1, link(), path, content.length, config,
                RuntimeEnvironment.getApplication().getContentResolver(), null);
    }

    @Test
    public void aDownloadWritesTheServedBytesToTheFile() throws Exception {
        String path = new File(dir, "a.bin").getAbsolutePath();

        transmitter(path).transmit(null);

        assertEquals(path, completed);
        assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
        // The first request has no Range header, so the download starts at byte 0.
        assertEquals("null", ranges.get(0));
        // The last progress offset reported equals the full length.
        assertEquals(content.length, lastOffset);
        // After completion neither the temp file nor the record file is left beside the target.
        assertFalse(new File(path + DefaultDownloadTransmitter.TEMP_SUFFIX).exists());
        assertFalse(new File(path + DefaultDownloadTransmitter.RECORD_SUFFIX).exists());
    }

    @Test
    public void aStoppedDownloadResumesFromTheBytesAlreadyWritten() throws Exception {
        String path = new File(dir, "a.bin").getAbsolutePath();
        FileOutputStream partial = new FileOutputStream(path + DefaultDownloadTransmitter.TEMP_SUFFIX);
        partial.write(content, 0, 20000);
        partial.close();
        // The record names this same link and the full size, so the 20000 bytes already in the
        // temp file are kept.
        new RecordEditor(path + DefaultDownloadTransmitter.RECORD_SUFFIX).put("download_url", link())
                .put("download_size", content.length).apply();

        transmitter(path).transmit(null);

        // The transfer resumes at the 20000 bytes already written.
        assertEquals("bytes=20000-", ranges.get(0));
        assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
        assertEquals(path, completed);
    }

    @Test
    public void aPartialFileOfAnotherLinkIsNotResumed() throws Exception {
        String path = new File(dir, "a.bin").getAbsolutePath();
        FileOutputStream partial = new FileOutputStream(path + DefaultDownloadTransmitter.TEMP_SUFFIX);
        // 30000 zero bytes that differ from the content, so keeping them would leave a file that
        // is not equal to content.
        partial.write(new byte[30000]);
        partial.close();
        new RecordEditor(path + DefaultDownloadTransmitter.RECORD_SUFFIX).put("download_url", "http://other/")
                .put("download_size", content.length).apply();

        transmitter(path).transmit(null);

        // The record's link differs, so the download starts over without a Range header and the
        // file ends up as the full content.
        assertEquals("null", ranges.get(0));
        assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void aMissingLinkFailsTheTaskWithTheHttpCode() throws Exception {
        status = 404;
        String path = new File(dir, "a.bin").getAbsolutePath();

        transmitter(path).transmit(null);

        assertNull(completed);
        // The HTTP code itself is the first status reported.
        assertEquals(Integer.valueOf(404), statuses.get(0));
        assertFalse(new File(path).exists());
        // The 404 led to exactly one request.
        assertTrue(ranges.size() == 1);
    }
}
