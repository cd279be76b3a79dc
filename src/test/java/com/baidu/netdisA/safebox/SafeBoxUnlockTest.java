/*
 * Runs UnlockSafeBoxJob, and InitSafeBoxJob in the last test, on the test thread against a local
 * pan host. It checks both the posted form and what the receiver is sent. The receiver has no
 * handler, so onReceiveResult runs on the sending thread during execute; this lets unlock assert a
 * result right after the job returns. Three tests answer from LocalJsonServer with a fixed reply.
 * The last one starts ReplacementServer, so the password set by the init job is checked across
 * calls.
 */
package com.baidu.netdisA.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.ReplacementServerTest;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.safebox.network.job.InitSafeBoxJob;
import com.baidu.netdisA.safebox.network.job.UnlockSafeBoxJob;
import com.baidu.netdisA.safebox.network.mode.UnLockSafeBoxResponse;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import com.baidu.netdisA.stubs.server.ReplacementServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Unlocking the safe box as UnlockSafeBoxActivity.openSafeBox asks for it: the unlock job posts the
 * password to the pan host and hands the parsed reply to the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxUnlockTest {

    private static final String BDUSS = "bduss-box";
    private static final String UID = "778";

    private LocalJsonServer server;
    private Context context;
    /**
     * codes and results grow together, one entry per job result, in run order across every job a
     * test runs.
     */
    private final List<Integer> codes = java.util.Collections.synchronizedList(new ArrayList<Integer>());
    private final List<Bundle> results = new ArrayList<Bundle>();

    /**
     * With a null handler, ResultReceiver calls onReceiveResult directly on the thread that sends.
     */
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
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer(NetworkConfig.KEY_PAN_DOMAIN);

        RunningApplication.signIn(BDUSS, UID, "boxer");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The job SafeBoxScheduler.scheduleUnlock queues for openSafeBox, run on this thread
     * (the scheduler belongs to the application object).
     */
    private void unlock(String password, String vcodeInput, String vcodeStr) throws Exception {
        new UnlockSafeBoxJob(new ServiceParams(context, receiver), password, vcodeInput, vcodeStr).execute();
        // Each unlock must report something, so an empty list means the job ended without sending
        // a result.
        assertFalse("no result", codes.isEmpty());
    }

    @Test
    public void theRightPasswordUnlocksTheBox() throws Exception {
        server.reply = "{\"errno\":0}";

        unlock("box-pass", null, null);

        assertEquals(1, server.requests().size());
        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /sbox/auth/unlockbox"));
        assertTrue(request, request.contains("passwd=box-pass"));
        // With no captcha given, the vcode fields are left out of the body entirely.
        assertFalse(request, request.contains("vcode_input"));
        assertEquals(Integer.valueOf(1), codes.get(0));
        UnLockSafeBoxResponse response = results.get(0).getParcelable("com.baidu.netdisA.RESULT");
        assertNotNull(response);
        assertEquals(0, response.errno);
        assertFalse(response.needVcode());
    }

    @Test
    public void aCaptchaDemandComesBackAsAResponseToShowTheCodeDialog() throws Exception {
        // errno -20 with errno_captcha -21 still comes back as code 1. The parsed response reports
        // that a code is needed and carries -21 as errNoCaptcha.
        server.reply = "{\"errno\":-20,\"errno_captcha\":-21,\"retry\":2}";

        unlock("box-pass", "abcd", "token");

        String request = server.requests().get(0);
        assertTrue(request, request.contains("vcode_input=abcd"));
        assertTrue(request, request.contains("vcode_str=token"));
        assertEquals(Integer.valueOf(1), codes.get(0));
        UnLockSafeBoxResponse response = results.get(0).getParcelable("com.baidu.netdisA.RESULT");
        assertTrue(response.needVcode());
        assertEquals(-21, response.errNoCaptcha);
    }

    @Test
    public void aWrongPasswordIsSentAsAnError() throws Exception {
        // errno -19 becomes code 2 with -19 under ERROR, instead of a parsed response.
        server.reply = "{\"errno\":-19,\"retry\":1}";

        unlock("bad", null, null);

        assertEquals(Integer.valueOf(2), codes.get(0));
        assertEquals(-19, results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }

    @Test
    public void theReplacementServerKeepsThePasswordSetAndChecksIt() throws Exception {
        // a fresh replacement server, which the pan host points at again
        ReplacementServer.start(null);
        // Signs in on the server just started, so the jobs act for that account.
        ReplacementServerTest.signIn("grace");

        // Sets the password, then tries a wrong and the right one. The three results sit at
        // indices 0, 1 and 2, giving codes 1, 2, 1, error 31 for the wrong one and errno 0 for the
        // right one.
        new InitSafeBoxJob(new ServiceParams(context, receiver), "box-pass").execute();
        unlock("bad", null, null);
        unlock("box-pass", null, null);

        assertEquals("[1, 2, 1]", codes.toString());
        assertEquals(31, results.get(1).getInt("com.baidu.netdisA.ERROR"));
        assertEquals(0, ((UnLockSafeBoxResponse) results.get(2).getParcelable("com.baidu.netdisA.RESULT")).errno);
    }
}
