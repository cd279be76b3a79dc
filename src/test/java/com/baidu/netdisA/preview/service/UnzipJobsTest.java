/*
 * Checks UnzipFileListJob and GetSInfoJob against LocalJsonServer serving pan_domain. Each test
 * sets a canned reply, starts the job through PreviewServiceLauncher, and runs it from the started
 * intent. It then reads both the recorded request line and the RecordingReceiver. The assertions
 * read result code 1 as a result, 2 as an error bundle, and 3 as a task id handed back by the
 * server. The server is created after the request parameter creator is set and is stopped in
 * tearDown.
 */
package com.baidu.netdisA.preview.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The preview service jobs (browsing an archive, reading a torrent before an offline download): the
 * launcher's intent runs the job against a local server standing in for the pan host (ConfigStore
 * pan_domain).
 */
@RunWith(RobolectricTestRunner.class)
public class UnzipJobsTest {
    private static final String BDUSS = "TESTBDUSS";
    private static final String UID = "4242";

    private LocalJsonServer server;
    private Context context;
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
     * Lists subPath inside the archive at path from entry start, 50 at a time, and returns the
     * intent the launcher started for the job.
     */
    private Intent launchList(String path, String subPath, int start) {
        PreviewServiceLauncher.unzipFileList(context, receiver, path, subPath, start, 50, null, null, 0, 0,
                null, null);
        return startedIntent("com.baidu.netdisA.UNZIPFILE_LIST");
    }

    private Intent startedIntent(String action) {
        // Skip what the login started (the account check) to reach the launcher's intent.
        Intent intent = RunningApplication.nextService(action);
        // Fails here, rather than inside the job, when the launcher started nothing with that
        // action.
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void listingABigArchiveReturnsTheServerTask() {
        // A reply with a taskid and an empty list is passed on as code 3 carrying t-77, not as a
        // listing.
        server.reply = "{\"errno\":0,\"taskid\":\"t-77\",\"list\":[]}";
        Intent intent = launchList("/docs/a.zip", "/", 0);

        new UnzipFileListJob(context, intent, receiver, BDUSS, UID).execute();

        assertEquals(1, server.requests().size());
        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /api/zipfile/list"));
        // The path is accepted either encoded or not, so the check does not rest on how the form
        // body is encoded.
        assertTrue(request, request.contains("path=%2Fdocs%2Fa.zip") || request.contains("path=/docs/a.zip"));
        assertTrue(request, request.contains("start=0"));
        assertTrue(request, request.contains("limit=50"));
        assertEquals(Integer.valueOf(3), receiver.codes.get(0));
        assertEquals("t-77", receiver.results.get(0).getString("com.baidu.netdisA.extra.UNZIP_TASKID"));
    }

    @Test
    public void serverErrorIsReportedWithItsCode() {
        // A non-zero errno becomes code 2, with that errno copied under the ERROR key.
        server.reply = "{\"errno\":31066}";
        Intent intent = launchList("/docs/a.zip", "/", 0);

        new UnzipFileListJob(context, intent, receiver, BDUSS, UID).execute();

        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertEquals(31066, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }

    @Test
    public void unreachableServerIsANetworkError() {
        // With the server stopped before the job runs, the request cannot connect. This is
        // reported as code 2 with ERROR_NETWORK true rather than an errno.
        server.stop();
        Intent intent = launchList("/docs/a.zip", "/", 0);

        new UnzipFileListJob(context, intent, receiver, BDUSS, UID).execute();

        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertTrue(receiver.results.get(0).getBoolean("com.baidu.netdisA.ERROR_NETWORK"));
    }

    @Test
    public void torrentInfoIsReadForTheOfflineDownload() {
        // Two file_info entries with file_count 2; the parcelled response holds one file per
        // entry.
        server.reply = "{\"request_id\":1,\"torrent_info\":{\"sha1\":\"ab\",\"file_count\":2,"
                + "\"file_info\":[{\"file_name\":\"a.mkv\",\"size\":10},{\"file_name\":\"b.srt\",\"size\":1}]}}";
        PreviewServiceLauncher.getSInfo(context, receiver, "/bt/movie.torrent");
        Intent intent = startedIntent("com.baidu.netdisA.GET_SINFO");

        new GetSInfoJob(context, intent, receiver, BDUSS, UID).execute();

        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /rest/2.0/services/cloud_dl"));
        assertTrue(request, request.contains("method=query_sinfo"));
        assertTrue(request, request.contains("type=2"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        receiver.results.get(0).setClassLoader(getClass().getClassLoader());
        com.baidu.netdisA.preview.io.model.QuerySInfoResponse info = receiver.results.get(0).getParcelable("com.baidu.netdisA.RESULT");
        assertEquals(2, info.torrentInfo.files.size());
    }

    @Test
    public void torrentErrorCodeComesFirst() {
        // Both fields are set. The ERROR key receives error_code 36013 rather than errno 5, so
        // error_code is read first.
        server.reply = "{\"error_code\":36013,\"errno\":5}";
        PreviewServiceLauncher.getSInfo(context, receiver, "/bt/movie.torrent");

        new GetSInfoJob(context, startedIntent("com.baidu.netdisA.GET_SINFO"), receiver, BDUSS, UID).execute();

        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertEquals(36013, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }
}
