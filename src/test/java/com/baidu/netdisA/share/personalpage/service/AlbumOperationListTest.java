/*
 * Robolectric tests that run GetAlbumOperationListJob synchronously on the test thread against a
 * LocalJsonServer registered as pan_domain, with a RecordingReceiver collecting each result code
 * and Bundle. The three tests vary only the server: a valid page, an errno reply and a stopped
 * server. Each then checks how PersonalPageService's isAlbumNotFound and hasPageError read the
 * resulting Bundle.
 */
package com.baidu.netdisA.share.personalpage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationList;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The album page's list of recent changes (AlbumOperationListFragment's request) and how its
 * failures are told apart, against a local server standing in for the pan host.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumOperationListTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private LocalJsonServer server;

    private Context context;

    /**
     * Records result codes and result Bundles in arrival order; each test reads index 0.
     */
    private final RecordingReceiver receiver = new RecordingReceiver();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");

        // Signs in with the same bduss and uid that the job's ServiceParams carry.
        RunningApplication.signIn(BDUSS, UID, "tester");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The job takes the uk "1001" before the album id "album77", the reverse of the service
     * method's order, then start 0.
     */
    private void fetch() {
        // What PersonalPageService.getAlbumOperationList(context, receiver, "album77", "1001", 0) runs.
        new GetAlbumOperationListJob(new ServiceParams(context, receiver, UID, BDUSS), "1001", "album77", 0)
                .execute();
    }

    @Test
    public void anAlbumsChangesAreFetchedPageByPage() {
        server.reply = "{\"errno\":0,\"count\":1,\"log_list\":[{\"update_desc\":\"added\",\"log_time\":1400000000,"
                + "\"log_id\":\"l1\",\"update_files\":[]}]}";

        fetch();

        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("GET /pcloud/album/operarecord/list?"));
        assertTrue(request, request.contains("query_uk=1001"));
        assertTrue(request, request.contains("album_id=album77"));
        assertTrue(request, request.contains("start=0"));
        // The job asks for 25 entries per page; only the start offset is passed in.
        assertTrue(request, request.contains("limit=25"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // The Bundle went through parceling, so it needs the model's class loader before
        // getParcelable can rebuild AlbumOperationList.
        receiver.results.get(0).setClassLoader(AlbumOperationList.class.getClassLoader());
        AlbumOperationList list = receiver.results.get(0).getParcelable("com.baidu.netdisA.RESULT");
        assertEquals("l1", list.logList.get(0).logId);
        assertFalse(PersonalPageService.isAlbumNotFound(receiver.results.get(0)));
    }

    @Test
    public void aServerErrorOnTheAlbumMeansItIsNotFound() {
        server.reply = "{\"errno\":2}";

        fetch();

        // Code 2 is failure, and an errno from the server is what isAlbumNotFound reports as a
        // missing album.
        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertTrue(PersonalPageService.isAlbumNotFound(receiver.results.get(0)));
    }

    @Test
    public void aLostConnectionIsNotAMissingAlbum() {
        // With the server down the request cannot connect, so the failure counts as a page error
        // and not as a missing album.
        server.stop();

        fetch();

        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertTrue(PersonalPageService.hasPageError(receiver.results.get(0)));
        assertFalse(PersonalPageService.isAlbumNotFound(receiver.results.get(0)));
    }
}
