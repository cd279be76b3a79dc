/*
 * Runs AuthorizeAppJob directly on the test thread against a local server on pan_domain, and reads
 * what it reports to a RecordingReceiver. The success test makes the reply's app_info by passing
 * the app info JSON through Decryptor.decrypt and Base64. It then expects the job to turn that
 * back into an AuthResult, to send the package and one action entry per category, and to report
 * code 1. The error test expects code 2 and the server's errno.
 */
package com.baidu.netdisA.open.service.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.encode.Decryptor;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.open.model.AppInfo;
import com.baidu.netdisA.open.model.AuthResult;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Authorising another app for the open interfaces, against a local server standing in for the
 * pan host (ConfigStore pan_domain); the app's info comes back enciphered with the payload key.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeAppJobTest {

    private LocalJsonServer server;

    private Context context;

    /**
     * Records each reported code and result bundle in order, so index 0 is the job's first report.
     */
    private final RecordingReceiver receiver = new RecordingReceiver();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the job's input: app1's identity, action sign1 and the category list 1 and 3.
     */
    private Intent authIntent() {
        AppInfo app = new AppInfo();
        app.id = "app1";
        app.packageName = "org.example.partner";
        app.signMD5 = "0123abcd";
        app.version = 3;
        app.versionName = "1.2";
        // Each category pairs with the one action, so categories 1 and 3 become
        // action=[{"1":"sign1"},{"3":"sign1"}] in list order.
        return new Intent().putExtra("com.baidu.netdisA.open.extra.OPEN_APP", app)
                .putExtra("com.baidu.netdisA.open.extra.ACTION", "sign1")
                .putIntegerArrayListExtra("com.baidu.netdisA.open.extra.CATEGORIES",
                        new ArrayList<Integer>(Arrays.asList(1, 3)));
    }

    @Test
    public void authorisingAnAppSendsItsIdentityAndReadsTheEncipheredAppInfo() throws Exception {
        String appInfo = "{\"open_app_id\":\"app1\",\"app_name\":\"Partner\","
                + "\"app_actions\":{\"1\":{\"read\":{\"on\":1,\"intro\":\"read files\"}}}}";
        // The reply's app_info is the JSON after Decryptor.decrypt and Base64; the job must undo
        // both to read app1 back.
        server.reply = "{\"errno\":0,\"app_info\":\""
                + Base64Codec.encode(Decryptor.decrypt(appInfo.getBytes("UTF-8"))) + "\"}";

        // execute returns only after the request and the report, since the checks below read them
        // straight away.
        new AuthorizeAppJob(context, authIntent(), "TESTBDUSS", "session", receiver).execute();

        String request = server.requests().get(0);
        assertTrue(request, request.contains("/api/openapp/auth"));
        assertTrue(request, request.contains("package_name=org.example.partner"));
        assertTrue(request, request.contains("action=[{\"1\":\"sign1\"},{\"3\":\"sign1\"}]"));
        // Code 1 reports success, and the AuthResult sits under the RESULT key.
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        AuthResult result = receiver.results.get(0).getParcelable("com.baidu.netdisA.RESULT");
        assertEquals("app1", result.openAppId);
        // accessInfo maps category 1 to its actions, and read keeps on=1 from the app info.
        assertEquals(1, result.accessInfo.get(1).get("read").on);
    }

    @Test
    public void aServerErrorIsPassedOnWithItsCode() {
        // Any nonzero errno is a failure; 31045 is used to see it passed on unchanged.
        server.reply = "{\"errno\":31045}";

        new AuthorizeAppJob(context, authIntent(), "TESTBDUSS", "session", receiver).execute();

        // Code 2 reports failure, with the server's errno under the ERROR key.
        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertEquals(31045, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }
}
