/*
 * Runs TransferActionHandler.ConsumeSpeedJob synchronously against a LocalJsonServer for
 * yun_domain, with a test account signed in. What the job hands to a RecordingReceiver is then
 * read back. A zero error_code must give one POST to the probationary speeds path with
 * method=consume. It must also give receiver code 1 and the parsed response under the RESULT key.
 * A nonzero error_code must give code 2, with that code under the ERROR key.
 */
package com.baidu.netdisA.transfer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.transfer.io.model.ConsumeIncreaseSpeedResponse;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Using one trial of the download speed-up (CONSUME_INCRESE_SPEED_ONCE) against a local server
 * standing in for the membership host (ConfigStore yun_domain).
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumeSpeedJobTest {

    private LocalJsonServer server;

    /**
     * Taken from the server in setUp so the tests can read the raw request lines it recorded.
     */
    private List<String> requests;

    private final RecordingReceiver receiver = new RecordingReceiver();

    @Before
    public void setUp() throws Exception {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("yun_domain");
        requests = server.requests;
        // Signs in with the same bduss and uid that the job is given in each test.
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTrialIsUsedAndTheReplyHandedToTheReceiver() throws Exception {
        server.reply = "{\"error_code\":0,\"request_id\":77}";

        new TransferActionHandler.ConsumeSpeedJob(receiver, "TESTBDUSS", "4242").execute();

        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /rest/2.0/membership/speeds/probationary"));
        assertTrue(requests.get(0), requests.get(0).contains("method=consume"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // A Bundle needs a class loader that can see ConsumeIncreaseSpeedResponse before it can
        // unparcel it.
        receiver.results.get(0).setClassLoader(ConsumeIncreaseSpeedResponse.class.getClassLoader());
        ConsumeIncreaseSpeedResponse response = receiver.results.get(0).getParcelable("com.baidu.netdisA.RESULT");
        // request_id 77 from the reply ends up in mRequestId.
        assertEquals(77L, response.mRequestId);
    }

    @Test
    public void aRefusedTrialIsReportedAsAServerError() throws Exception {
        server.reply = "{\"error_code\":-6,\"request_id\":78}";

        new TransferActionHandler.ConsumeSpeedJob(receiver, "TESTBDUSS", "4242").execute();

        // The refused reply's error_code of -6 arrives unchanged under the ERROR key.
        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertEquals(-6, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }
}
