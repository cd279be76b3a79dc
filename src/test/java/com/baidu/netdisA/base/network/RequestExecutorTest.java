package com.baidu.netdisA.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.io.FileSystemNetdiskApi;
import com.baidu.netdisA.io.model.filesystem.CfgIspCheck;
import com.baidu.netdisA.io.parser.filesystem.CfgIspCheckParser;
import com.baidu.netdisA.kernel.net.HttpRequest;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestExecutorTest {

    private ServerSocket server;

    /**
     * Synchronized because the server thread adds entries while the test thread reads them.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Volatile: the test thread writes it before a call and the server thread reads it while
     * answering.
     */
    private volatile String reply;

    private int port;

    @Before
    public void setUp() throws Exception {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        // The clienttype value returned here is what the first test expects in the query string.
        RequestCommonParams.setCreator(new RequestCommonParams.RequestCommonParamsCreator() {
            public String getClientType() { return "1"; }
            public String getChannel() { return "android_test"; }
            public String getLogId() { return "log"; }
            public String getUserAgent() { return "netdisk;test"; }
            public String getVip() { return "0"; }
        });
        // A plain HTTP server on this machine; a TLS handshake (first byte 0x16) is cut off at
        // once, as a server without https would.
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Serves one connection at a time until tearDown closes the socket; the catch takes both
        // the accept failure after close and a client that hangs up early.
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    serve(socket);
                } catch (IOException e) {
                    // closed
                }
            }
        });
        // A daemon thread, so a server left waiting in accept cannot keep the test JVM alive.
        thread.setDaemon(true);
        thread.start();
        port = server.getLocalPort();
        // Port 0 above makes the system choose a free port, so the host stored here must carry
        // that port.
        ConfigStore.getInstance().putString(NetworkConfig.KEY_PAN_DOMAIN, "127.0.0.1:" + port);
        ConfigStore.getInstance().commit();
    }

    private void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b = in.read();
        // Only requests starting with 'G' or 'P' (GET, POST) are answered. Returning closes the
        // socket through the try-with-resources in the accept loop, and nothing is recorded.
        if (b != 'G' && b != 'P') {
            return;
        }
        // Reads byte by byte until the buffer ends with CRLF CRLF, which is the end of the
        // headers; any request body is left unread.
        while (b != -1) {
            head.write(b);
            byte[] bytes = head.toByteArray();
            int n = bytes.length;
            if (n >= 4 && bytes[n - 4] == '\r' && bytes[n - 3] == '\n' && bytes[n - 2] == '\r'
                    && bytes[n - 1] == '\n') {
                break;
            }
            b = in.read();
        }
        String text = head.toString("UTF-8");
        // Keeps the request line without the protocol part, for example "GET
        // /api/cfgispcheck?clienttype=1&channel=..." without " HTTP/1.1".
        requests.add(text.substring(0, text.indexOf(" HTTP/")));
        byte[] body = reply.getBytes("UTF-8");
        OutputStream out = socket.getOutputStream();
        // Content-Length counts UTF-8 bytes, not characters. Connection: close makes each attempt
        // open a new socket, so each attempt shows up as its own entry.
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    @Test
    public void theOperatorCheckGoesToThePanHostAndIsParsed() throws Exception {
        reply = "{\"errno\":0,\"isp\":\"cmcc\",\"link\":\"http://example.invalid/isp\"}";

        CfgIspCheck result = new FileSystemNetdiskApi("", "").checkOperators();

        assertEquals("cmcc", result.isp);
        // One recorded request means the call neither retried nor fell back.
        assertEquals(1, requests.size());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("GET /api/cfgispcheck?"));
        assertTrue(request, request.contains("clienttype=1"));
        assertTrue(request, request.contains("&channel="));
    }

    @Test
    public void aBanReplyBecomesARemoteExceptionCarryingTheBanInfo() throws Exception {
        // This errno is expected to produce a RemoteException that carries a parsed
        // RemoteExceptionInfo.
        reply = "{\"errno\":9013,\"errmsg\":\"banned\"}";
        try {
            new FileSystemNetdiskApi("", "").checkOperators();
            fail("no RemoteException");
        } catch (RemoteException e) {
            assertEquals(9013, e.getErrorCode());
            RemoteExceptionInfo info = e.getErrorInfo();
            assertNotNull(info);
            assertEquals("banned", info.errmsg);

            // A one-element array lets the anonymous receiver hand its Bundle back out to the
            // test.
            final Bundle[] sent = new Bundle[1];
            // A ResultReceiver built with a null handler calls onReceiveResult on the sending
            // thread, so sent[0] is set once sendErrorResult returns.
            ServiceHelper.sendErrorResult(e, new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    sent[0] = resultData;
                }
            });
            RemoteExceptionInfo handed = sent[0].getParcelable("com.baidu.netdisA.ERROR_INFO");
            assertEquals(9013, handed.errno);
            assertEquals(9013, sent[0].getInt("com.baidu.netdisA.ERROR"));
        }
    }

    @Test
    public void anOrdinaryErrorReplyCarriesNoBanInfo() throws Exception {
        // Unlike 9013, this errno is expected to yield an exception with no error info.
        reply = "{\"errno\":-6,\"errmsg\":\"login\"}";
        try {
            new FileSystemNetdiskApi("", "").checkOperators();
            fail("no RemoteException");
        } catch (RemoteException e) {
            assertEquals(-6, e.getErrorCode());
            assertNull(e.getErrorInfo());
        }
    }

    @Test
    public void anHttpsUrlThatCannotBeReachedFallsBackToHttp() throws Exception {
        reply = "{\"errno\":0,\"isp\":\"ct\"}";
        FileSystemNetdiskApi api = new FileSystemNetdiskApi("", "");
        // For an https URL the builder returns two attempts, https first and then http, as
        // FallbackManager lays them out.
        HttpRequest[] tries = api.buildGetRequest("https://127.0.0.1:" + port + "/api/cfgispcheck");
        assertEquals(2, tries.length);

        CfgIspCheck result = new RequestExecutor<CfgIspCheck>().execute(tries, new CfgIspCheckParser());

        assertEquals("ct", result.isp);
        // Only one request is recorded: serve drops the https attempt's TLS handshake without
        // recording it, and the http attempt is answered.
        assertEquals(1, requests.size());
    }
}
