/*
 * Runs PcsUploadTransmitter against one local server standing in for both hosts, recording each
 * request in order. Block uploads are logged as "block " plus the decoded URI, with their body
 * size kept in blockSizes. Every other call is logged as its URI plus the decoded form body. Tests
 * script preCreateReply per case while createReply keeps its default. The callback's completion
 * text and status codes show which path the upload took: precreate-block-create, resumed blocks
 * only, content the server already has, a refused precreate, or a missing local file.
 */
package com.baidu.netdisA.transfer.transmitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The upload transmitter against a local server standing in for the pan host (precreate, create)
 * and the pcs host (superfile2 block upload).
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTransmitterTest {

    private HttpServer server;

    private final List<String> requests = new ArrayList<String>();

    /**
     * Body length of each superfile2 request, in arrival order. Its size also numbers the md5 in
     * the next reply.
     */
    private final List<Integer> blockSizes = new ArrayList<Integer>();

    /**
     * Returned for any URI containing precreate, so a test must set it before transmit whenever
     * the local file exists.
     */
    private String preCreateReply;

    /**
     * Reply for create and any other non-block call. Its path differs from the uploaded
     * /docs/a.txt, and the callback must pass it through unchanged.
     */
    private String createReply = "{\"errno\":0,\"fs_id\":77,\"path\":\"/docs/a (1).txt\",\"isdir\":0}";

    private Context context;

    /**
     * Holds the text passed to onComplete; null means the upload never completed.
     */
    private String completedReply;

    private final List<Integer> statuses = new ArrayList<Integer>();

    private final IStatusCallback callback = new IStatusCallback() {
        @Override
        public int updateProgress(long offset, long rate) {
            return 1;
        }

        @Override
        public void onStatusChanged(int status) {
            statuses.add(status);
        }

        @Override
        public void onComplete(String url) {
            completedReply = url;
        }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = readBytes(exchange.getRequestBody());
                String uri = exchange.getRequestURI().toString();
                String reply;
                if (uri.contains("superfile2")) {
                    blockSizes.add(body.length);
                    // Replies with md5 "b1", "b2" and so on, counting the blocks received so far.
                    reply = "{\"md5\":\"b" + blockSizes.size() + "\"}";
                    requests.add("block " + URLDecoder.decode(uri, "UTF-8"));
                } else {
                    // The form body is URL-decoded, and JSON-escaped slashes are turned back into
                    // "/". This lets path=/docs/a.txt match even where a value embeds a JSON
                    // string.
                    String form = URLDecoder.decode(new String(body, "UTF-8"), "UTF-8").replace("\\/", "/");
                    requests.add(uri + " " + form);
                    // Any call other than precreate, including create, gets createReply.
                    reply = uri.contains("precreate") ? preCreateReply : createReply;
                }
                byte[] bytes = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        // Both the pan and pcs domains point at this server, so precreate, create and superfile2
        // all arrive here.
        String host = "127.0.0.1:" + server.getAddress().getPort();
        ConfigStore.getInstance().putString("pan_domain", host);
        ConfigStore.getInstance().putString("pcs_domain", host);
        ConfigStore.getInstance().commit();
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private File localFile(int size) throws IOException {
        File file = File.createTempFile("upload", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        // The file holds size zero bytes; only its length matters to the requests.
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private PcsUploadTransmitter transmitter(File file, String uploadId) {
        TransmitConfig config = new TransmitConfigBuilder().setStatusCallback(callback).build();
        // A null uploadId starts a fresh upload. A set one is expected to reach precreate, as the
        // resumed test checks.
        return new PcsUploadTransmitter(3, file.getAbsolutePath(), "/docs/a.txt", file.getName(), config,
                context.getContentResolver(), null, "TESTBDUSS", "4242", 1, uploadId);
    }

    @Test
    public void anUploadPreCreatesSendsTheBlockAndCreatesTheFile() throws Exception {
        preCreateReply = "{\"errno\":0,\"uploadid\":\"UP1\",\"return_type\":1,\"block_list\":[0]}";
        File file = localFile(10);

        transmitter(file, null).transmit(null);

        // Exactly three calls in order: precreate with path and size, one superfile2 block with
        // partseq=0 for the single block the server listed, then create with the same upload id.
        assertEquals(3, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("/api/precreate"));
        assertTrue(requests.get(0), requests.get(0).contains("path=/docs/a.txt"));
        assertTrue(requests.get(0), requests.get(0).contains("size=10"));
        assertTrue(requests.get(1), requests.get(1).contains("/rest/2.0/pcs/superfile2"));
        assertTrue(requests.get(1), requests.get(1).contains("uploadid=UP1"));
        assertTrue(requests.get(1), requests.get(1).contains("partseq=0"));
        assertTrue(requests.get(2), requests.get(2).contains("/api/create"));
        assertTrue(requests.get(2), requests.get(2).contains("uploadid=UP1"));
        // the status callback hears the create reply (its path keeps the name clash apart)
        assertEquals(createReply, completedReply.trim());
        assertTrue(statuses.isEmpty());
    }

    @Test
    public void aResumedUploadSendsOnlyTheBlocksTheServerStillNeeds() throws Exception {
        preCreateReply = "{\"errno\":0,\"uploadid\":\"UP2\",\"return_type\":1,\"block_list\":[1]}";
        // 4 MiB + 5 bytes split into a 4 MiB first block and a 5-byte second one; block_list [1]
        // asks for the second only.
        File file = localFile(4 * 1024 * 1024 + 5);

        transmitter(file, "UP2").transmit(null);

        assertEquals(1, blockSizes.size());
        assertTrue(requests.get(1), requests.get(1).contains("partseq=1"));
        // partoffset is the start of the second block, 4 * 1024 * 1024 = 4194304.
        assertTrue(requests.get(1), requests.get(1).contains("partoffset=4194304"));
        assertTrue("the block carries the last 5 bytes", blockSizes.get(0) > 5 && blockSizes.get(0) < 1000);
        assertTrue(requests.get(0), requests.get(0).contains("uploadid=UP2"));
    }

    @Test
    public void contentTheServerAlreadyHasIsNotSent() throws Exception {
        // return_type 2 comes without an uploadid or block_list. The upload must end after
        // precreate, with completion receiving the precreate reply.
        preCreateReply = "{\"errno\":0,\"return_type\":2}";

        transmitter(localFile(10), null).transmit(null);

        assertEquals(1, requests.size());
        assertEquals(preCreateReply, completedReply.trim());
    }

    @Test
    public void aRefusedPreCreateStopsTheUploadWithTheServerError() throws Exception {
        preCreateReply = "{\"errno\":-10}";

        transmitter(localFile(10), null).transmit(null);

        // A nonzero errno must stop the upload after precreate, with exactly one status equal to
        // the errno itself.
        assertEquals(1, requests.size());
        assertNull(completedReply);
        assertEquals(1, statuses.size());
        assertEquals(Integer.valueOf(-10), statuses.get(0));
    }

    @Test
    public void aMissingLocalFileIsReportedWithoutARequest() throws Exception {
        File file = localFile(1);
        // Deleting the temp file leaves behind a path that no longer exists.
        file.delete();

        transmitter(file, null).transmit(null);

        assertTrue(requests.isEmpty());
        // No request may go out, and the first status must be 2000.
        assertEquals(Integer.valueOf(2000), statuses.get(0));
    }
}
