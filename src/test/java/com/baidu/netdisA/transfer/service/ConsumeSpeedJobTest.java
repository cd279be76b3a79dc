package com.baidu.netdisA.transfer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.security.ShadowURLHandler;
import com.baidu.netdisA.transfer.io.model.ConsumeIncreaseSpeedResponse;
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
 * Using one trial of the download speed-up (CONSUME_INCRESE_SPEED_ONCE) against a local server
 * standing in for the membership host (ConfigStore yun_domain).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowURLHandler.class, instrumentedPackages = "com.baidu.netdisA.security")
public class ConsumeSpeedJobTest {

    private HttpServer server;

    private final List<String> requests = new ArrayList<String>();

    private String reply;

    private final List<Integer> codes = new ArrayList<Integer>();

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
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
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
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                byte[] bytes = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        ConfigStore.getInstance().putString("yun_domain", "127.0.0.1:" + server.getAddress().getPort());
        ConfigStore.getInstance().commit();
        AuthBean bean = new AuthBean();
        bean.bduss = "TESTBDUSS";
        bean.bduid = "4242";
        bean.passportUname = "tester";
        AccountUtils.getInstance().login(bean, false);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aTrialIsUsedAndTheReplyHandedToTheReceiver() throws Exception {
        reply = "{\"error_code\":0,\"request_id\":77}";

        new TransferActionHandler.ConsumeSpeedJob(receiver, "TESTBDUSS", "4242").execute();

        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /rest/2.0/membership/speeds/probationary"));
        assertTrue(requests.get(0), requests.get(0).contains("method=consume"));
        assertEquals(Integer.valueOf(1), codes.get(0));
        results.get(0).setClassLoader(ConsumeIncreaseSpeedResponse.class.getClassLoader());
        ConsumeIncreaseSpeedResponse response = results.get(0).getParcelable("com.baidu.netdisA.RESULT");
        assertEquals(77L, response.mRequestId);
    }

    @Test
    public void aRefusedTrialIsReportedAsAServerError() throws Exception {
        reply = "{\"error_code\":-6,\"request_id\":78}";

        new TransferActionHandler.ConsumeSpeedJob(receiver, "TESTBDUSS", "4242").execute();

        assertEquals(Integer.valueOf(2), codes.get(0));
        assertEquals(-6, results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }
}
