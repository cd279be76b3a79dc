package com.baidu.netdisA.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.safebox.network.job.UnlockSafeBoxJob;
import com.baidu.netdisA.safebox.network.mode.UnLockSafeBoxResponse;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import com.baidu.netdisA.security.ShadowURLHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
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
import org.robolectric.annotation.Config;

/**
 * Unlocking the safe box as UnlockSafeBoxActivity.openSafeBox asks for it: the unlock job posts the
 * password to the pan host and hands the parsed reply to the receiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowURLHandler.class, instrumentedPackages = "com.baidu.netdisA.security")
public class SafeBoxUnlockTest {

    private static final String BDUSS = "bduss-box";
    private static final String UID = "778";

    private HttpServer server;
    private final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<String>());
    private String replyBody;
    private Context context;
    private final List<Integer> codes = java.util.Collections.synchronizedList(new ArrayList<Integer>());
    private final List<Bundle> results = new ArrayList<Bundle>();

    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            codes.add(resultCode);
            results.add(resultData);
        }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        // Logging in asks the app service for the membership level; it needs the service class.
        Method setServiceClass = BaseApplication.class.getDeclaredMethod("setServiceClass", Class.class);
        setServiceClass.setAccessible(true);
        setServiceClass.invoke(null, Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = read(exchange.getRequestBody());
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + URLDecoder.decode(body, "UTF-8"));
                byte[] reply = replyBody.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        ConfigStore.getInstance().putString(NetworkConfig.KEY_PAN_DOMAIN, "127.0.0.1:" + server.getAddress().getPort());
        ConfigStore.getInstance().commit();

        AuthBean bean = new AuthBean();
        bean.bduss = BDUSS;
        bean.bduid = UID;
        bean.passportUname = "boxer";
        AccountUtils.getInstance().login(bean, false);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * The job SafeBoxScheduler.scheduleTaskWithArgs queues for openSafeBox, run on this thread
     * (the scheduler belongs to the application object).
     */
    private void unlock(String password, String vcodeInput, String vcodeStr) throws Exception {
        new UnlockSafeBoxJob(new ServiceParams(context, receiver), password, vcodeInput, vcodeStr).execute();
        assertFalse("no result", codes.isEmpty());
    }

    @Test
    public void theRightPasswordUnlocksTheBox() throws Exception {
        replyBody = "{\"errno\":0}";

        unlock("box-pass", null, null);

        assertEquals(1, requests.size());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("POST /sbox/auth/unlockbox"));
        assertTrue(request, request.contains("passwd=box-pass"));
        assertFalse(request, request.contains("vcode_input"));
        assertEquals(Integer.valueOf(1), codes.get(0));
        UnLockSafeBoxResponse response = results.get(0).getParcelable("com.baidu.netdisA.RESULT");
        assertNotNull(response);
        assertEquals(0, response.errno);
        assertFalse(response.needVcode());
    }

    @Test
    public void aCaptchaDemandComesBackAsAResponseToShowTheCodeDialog() throws Exception {
        replyBody = "{\"errno\":-20,\"errno_captcha\":-21,\"retry\":2}";

        unlock("box-pass", "abcd", "token");

        String request = requests.get(0);
        assertTrue(request, request.contains("vcode_input=abcd"));
        assertTrue(request, request.contains("vcode_str=token"));
        assertEquals(Integer.valueOf(1), codes.get(0));
        UnLockSafeBoxResponse response = results.get(0).getParcelable("com.baidu.netdisA.RESULT");
        assertTrue(response.needVcode());
        assertEquals(-21, response.errNoCaptcha);
    }

    @Test
    public void aWrongPasswordIsSentAsAnError() throws Exception {
        replyBody = "{\"errno\":-19,\"retry\":1}";

        unlock("bad", null, null);

        assertEquals(Integer.valueOf(2), codes.get(0));
        assertEquals(-19, results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }
}
