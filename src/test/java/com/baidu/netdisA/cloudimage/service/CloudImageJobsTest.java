/*
 * Tests of the album flags job and the location update job against a local server. Each test sets
 * one reply, runs one job with `execute` on the test thread, and checks the request, the
 * receiver's codes and any stored status. In these tests a reply with errno 0 gets code 1 and any
 * other errno gets code 2.
 */
package com.baidu.netdisA.cloudimage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;

import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud photo album jobs against a local server standing in for the pan host (ConfigStore
 * pan_domain).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudImageJobsTest {
    private static final String BDUSS = "TESTBDUSS";
    private static final String UID = "4242";

    private LocalJsonServer server;
    private Context context;
    /**
     * Records each code and result bundle the jobs send, in order.
     */
    private final RecordingReceiver receiver = new RecordingReceiver();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");

        RunningApplication.signIn(BDUSS, UID, "tester");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Uses the signed-in account's uid and token; the last test swaps the token to show that
     * another account's job is dropped.
     */
    private ServiceParams params() {
        return new ServiceParams(context, receiver, UID, BDUSS);
    }

    @Test
    public void prepareAsksForTheAlbumFlagsAndStoresThem() {
        // lt_ex_flag 1 counts as 2, and the two flags are ANDed: 3 & 2 = 2.
        server.reply = "{\"errno\":0,\"lt_flag\":3,\"lt_ex_flag\":1}";

        new GetUInfoJob(params()).execute();

        assertEquals(1, server.requests().size());
        assertTrue(server.requests().get(0), server.requests().get(0).startsWith("GET /api/image/getuinfo"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        assertEquals(2, receiver.results.get(0).getInt("com.baidu.netdisA.RESULT"));
        // The same combined value is kept under cloud_image_prepare_status.
        assertEquals(2, PersonalConfigStore.getInstance().getInt("cloud_image_prepare_status"));
    }

    @Test
    public void prepareErrorKeepsTheStoredStatus() {
        // A stored status of 1, which the error must leave as it is.
        PersonalConfigStore.getInstance().putInt("cloud_image_prepare_status", 1);
        PersonalConfigStore.getInstance().commit();
        server.reply = "{\"errno\":-6}";

        new GetUInfoJob(params()).execute();

        // Errno -6 gives code 2, and the stored 1 is not overwritten.
        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertEquals(1, PersonalConfigStore.getInstance().getInt("cloud_image_prepare_status"));
    }

    @Test
    public void locationUpdatePostsTheCoordinates() {
        server.reply = "{\"errno\":0}";

        // Latitude comes before longitude, and both appear in the request body as decimal text.
        new LocationUpdateJob(params(), 39.9, 116.3).execute();

        assertEquals(1, server.requests().size());
        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /api/image/updatelocation"));
        assertTrue(request, request.contains("latitude=39.9"));
        assertTrue(request, request.contains("longitude=116.3"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
    }

    @Test
    public void locationUpdateServerErrorIsReportedWithItsCode() {
        server.reply = "{\"errno\":31045}";

        new LocationUpdateJob(params(), 1.5, 2.5).execute();

        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        // The server's errno is passed on unchanged in the ERROR extra.
        assertEquals(31045, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }

    @Test
    public void jobOfAnotherAccountSendsNothing() {
        // A token other than the signed-in one makes the job send no request and no result.
        new LocationUpdateJob(new ServiceParams(context, receiver, UID, "OTHER"), 1.5, 2.5).execute();

        assertEquals(0, server.requests().size());
        assertEquals(0, receiver.codes.size());
    }
}
