package com.baidu.netdisA.transfer.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.security.ShadowURLHandler;
import com.baidu.netdisA.transfer.base.TransferRequest;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;
import com.baidu.netdisA.transfer.task.util.TransferTaskUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Uploading a picked file as the screens do it: the request is queued through UploadTaskManager,
 * then the upload scheduler takes the waiting row and sends it to a local server standing in for
 * the pan and pcs hosts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowURLHandler.class, instrumentedPackages = "com.baidu.netdisA.security")
public class UploadJobTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private HttpServer server;

    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        Method setServiceClass = BaseApplication.class.getDeclaredMethod("setServiceClass", Class.class);
        setServiceClass.setAccessible(true);
        setServiceClass.invoke(null, Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                String uri = URLDecoder.decode(exchange.getRequestURI().toString(), "UTF-8");
                requests.add(uri.contains("superfile2") ? uri
                        : uri + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                String reply;
                if (uri.contains("precreate")) {
                    reply = "{\"errno\":0,\"uploadid\":\"UP9\",\"return_type\":1,\"block_list\":[0]}";
                } else if (uri.contains("superfile2")) {
                    reply = "{\"md5\":\"abc\"}";
                } else {
                    reply = "{\"errno\":0,\"fs_id\":9,\"path\":\"/docs/note.txt\",\"isdir\":0}";
                }
                byte[] bytes = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        String host = "127.0.0.1:" + server.getAddress().getPort();
        ConfigStore.getInstance().putString("pan_domain", host);
        ConfigStore.getInstance().putString("pcs_domain", host);
        ConfigStore.getInstance().commit();
        AuthBean bean = new AuthBean();
        bean.bduss = BDUSS;
        bean.bduid = UID;
        bean.passportUname = "tester";
        AccountUtils.getInstance().login(bean, false);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private int[] rowState(String remote) {
        Cursor cursor = context.getContentResolver().query(UploadTasks.allUriWithBduss(BDUSS),
                new String[]{"_id", "state"}, "remote_url=?", new String[]{remote}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? new int[]{cursor.getInt(0), cursor.getInt(1)} : null;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aPickedFileIsQueuedThenUploadedByTheScheduler() throws Exception {
        File file = new File(context.getCacheDir(), "note.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("hello".getBytes("UTF-8"));
        out.close();
        List<Uri> uris = new ArrayList<Uri>();
        uris.add(Uri.fromFile(file));

        new UploadTaskManager(BDUSS, UID).startUpload(new TransferRequest(uris, null, "/docs", 0),
                new TransferTaskUtils.TransferTaskParams(BDUSS, UID, null), null);
        int[] row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(50);
            row = rowState("/docs/note.txt");
        }
        assertTrue("the task row was written", row != null);
        assertEquals(100, row[1]);

        TransferTask2 scheduler = TransferTask2.createTask(context, BDUSS, UID, null, null, null);
        scheduler.schedule();
        for (int i = 0; i < 200 && (rowState("/docs/note.txt")[1] != 110); i++) {
            Thread.sleep(50);
        }

        assertEquals(110, rowState("/docs/note.txt")[1]);
        assertTrue(requests.toString(), requests.get(0).contains("/api/precreate"));
        assertTrue(requests.toString(), requests.get(0).contains("path=/docs/note.txt"));
        assertTrue(requests.toString(), requests.get(requests.size() - 1).contains("/api/create"));
    }
}
