/*
 * Drives GetShareListJob and FileTransferJob directly against a LocalJsonServer registered under
 * pan_domain, then checks two things: the raw request text the server recorded, and the result
 * code and Bundle the RecordingReceiver captured. setUp must set the static application context,
 * the service class, the request-parameter creator and a signed-in account before any job runs;
 * tearDown stops the server. In these tests code 1 comes with success and code 2 with a server
 * error, with payloads under the RESULT, ERROR, RESULT_SUCCESS and RESULT_FAILED keys.
 */
package com.baidu.netdisA.share.resttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening a share link and saving its files, against a local server that stands in for the pan host (ConfigStore
 * pan_domain).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /**
     * Passed both to signIn and to each job's constructor; the share jobs take BDUSS before UID.
     */
    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private LocalJsonServer server;

    private Context context;

    /**
     * JUnit builds a new test instance per test, so each test starts with an empty receiver, and
     * index 0 is the first result the job delivered.
     */
    private final RecordingReceiver receiver = new RecordingReceiver();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Set before any job is built, since the jobs reach the application through this static
        // field.
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Named by pan_domain, so the share requests the jobs build go to this local server and
        // are recorded there.
        server = new LocalJsonServer("pan_domain");

        // Signs in with the same credentials the jobs are given below.
        RunningApplication.signIn(BDUSS, UID, "tester");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openingAShareLinkListsItsRootWithFoldersFirst() throws Exception {
        // The file comes before the folder in the reply; the assertions below expect the folder
        // first, so the job reorders folders ahead of files.
        server.reply = "{\"errno\":0,\"list\":[{\"fs_id\":1,\"path\":\"/b.txt\",\"server_filename\":\"b.txt\","
                + "\"isdir\":0,\"size\":3},{\"fs_id\":2,\"path\":\"/photos\",\"server_filename\":\"photos\","
                + "\"isdir\":1}]}";
        // The uk has spaces around it, yet the request carries uk=1001, so the job trims it.
        Intent intent = new Intent().putExtra("com.baidu.netdisA.EXTRA_UK", " 1001 ")
                .putExtra("com.baidu.netdisA.EXTRA_SHARE_ID", "2002");

        new GetShareListJob(context, intent, receiver, BDUSS, UID).execute();

        assertEquals(1, server.requests().size());
        String request = server.requests().get(0);
        // Fixes the query order: shareid, uk, root=1 (no directory given), then sign.
        assertTrue(request, request.startsWith("GET /share/list?shareid=2002&uk=1001&root=1&sign="));
        // Without an extraction code no sekey parameter is sent at all.
        assertFalse(request, request.contains("sekey="));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // The Bundle must know CloudFile's class loader before it can unparcel the list.
        receiver.results.get(0).setClassLoader(CloudFile.class.getClassLoader());
        ArrayList<CloudFile> files = receiver.results.get(0).getParcelableArrayList("com.baidu.netdisA.RESULT");
        assertEquals(2, files.size());
        assertEquals("photos", files.get(0).filename);
        assertEquals("b.txt", files.get(1).filename);
    }

    @Test
    public void aLinkWithAnExtractionCodeSendsItsKey() throws Exception {
        server.reply = "{\"errno\":0,\"list\":[]}";
        // The key "k3y " has a trailing space; the request carries "&sekey=k3y&", so it is trimmed
        // and is not the last parameter.
        Intent intent = new Intent().putExtra("com.baidu.netdisA.EXTRA_UK", "1001")
                .putExtra("com.baidu.netdisA.EXTRA_SHARE_ID", "2002")
                .putExtra("com.baidu.netdisA.EXTRA_PRIVAETE_KEY", "k3y ");

        new GetShareListJob(context, intent, receiver, BDUSS, UID).execute();

        assertTrue(server.requests().get(0), server.requests().get(0).contains("&sekey=k3y&"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
    }

    @Test
    public void aFolderThatCannotBePagedIsListedFromTheShareRootOnce() throws Exception {
        // Builds 100 entries, fs_id 1 to 100, named f0.txt to f99.txt.
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            list.append(i == 0 ? "" : ",").append("{\"fs_id\":").append(i + 1).append(",\"path\":\"/f")
                    .append(i).append(".txt\",\"server_filename\":\"f").append(i).append(".txt\",\"isdir\":0}");
        }
        // Only requests containing root=1 get the 100-file list.
        server.reply("root=1", "{\"errno\":0,\"list\":[" + list + "]}");
        // Every other request, including any listing of /photos itself, gets errno 2.
        server.reply = "{\"errno\":2}";
        final Intent intent = new Intent().putExtra("com.baidu.netdisA.EXTRA_UK", "1001")
                .putExtra("com.baidu.netdisA.EXTRA_SHARE_ID", "2002")
                .putExtra("com.baidu.netdisA.EXTRA_DIRECTORY", "/photos");

        // Run on its own thread so that a listing which keeps requesting is caught by the
        // 10-second join instead of hanging the test.
        Thread job = new Thread(new Runnable() {
            @Override
            public void run() {
                new GetShareListJob(context, intent, receiver, BDUSS, UID).execute();
            }
        });
        job.start();
        job.join(10000);

        // A thread still alive after the join means the job never stopped requesting.
        assertFalse("the listing never ends", job.isAlive());
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        receiver.results.get(0).setClassLoader(CloudFile.class.getClassLoader());
        // All 100 root entries come back in one result.
        assertEquals(100, receiver.results.get(0).getParcelableArrayList("com.baidu.netdisA.RESULT").size());
    }

    @Test
    public void aRemovedShareReportsTheServerError() throws Exception {
        // errno -7 must come back as result code 2, with -7 under ERROR.
        server.reply = "{\"errno\":-7}";
        Intent intent = new Intent().putExtra("com.baidu.netdisA.EXTRA_UK", "1001")
                .putExtra("com.baidu.netdisA.EXTRA_SHARE_ID", "2002");

        new GetShareListJob(context, intent, receiver, BDUSS, UID).execute();

        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertEquals(-7, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }

    @Test
    public void savingSharedFilesToMyNetdiskPostsThemToTransfer() throws Exception {
        // Overall errno 0 with one item saved; the saved path is reported back under RESULT.
        server.reply = "{\"errno\":0,\"info\":[{\"errno\":0,\"path\":\"/b.txt\"}]}";
        ArrayList<String> paths = new ArrayList<String>();
        paths.add("/b.txt");
        Intent intent = new Intent().putExtra("com.baidu.netdisA.EXTRA_UK", "1001")
                .putExtra("com.baidu.netdisA.EXTRA_SHARE_ID", "2002")
                .putStringArrayListExtra("com.baidu.netdisA.EXTRA_PATH", paths)
                .putExtra("com.baidu.netdisA.EXTRA_DEST", "/saved");

        new FileTransferJob(context, intent, receiver, BDUSS, UID).execute();

        String request = server.requests().get(0);
        // The share owner's uk goes out as from, next to shareid.
        assertTrue(request, request.startsWith("POST /share/transfer?from=1001&shareid=2002"));
        assertTrue(request, request.contains("path=/saved"));
        // Either form is accepted because a JSON encoder may or may not escape '/'.
        assertTrue(request, request.contains("filelist=[\"\\/b.txt\"]") || request.contains("filelist=[\"/b.txt\"]"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        assertEquals("/b.txt", receiver.results.get(0).getStringArrayList("com.baidu.netdisA.RESULT").get(0));
    }

    @Test
    public void savingIntoMyResourcesSendsTheTypeInsteadOfAPath() throws Exception {
        server.reply = "{\"errno\":0,\"info\":[{\"errno\":0,\"path\":\"/b.txt\"}]}";
        ArrayList<String> paths = new ArrayList<String>();
        paths.add("/b.txt");
        Intent intent = new Intent().putExtra("com.baidu.netdisA.EXTRA_UK", "1001")
                .putExtra("com.baidu.netdisA.EXTRA_SHARE_ID", "2002")
                .putStringArrayListExtra("com.baidu.netdisA.EXTRA_PATH", paths)
                .putExtra("com.baidu.netdisA.EXTRA_DEST", "/\u6211\u7684\u8d44\u6e90");

        new FileTransferJob(context, intent, receiver, BDUSS, UID).execute();

        String request = server.requests().get(0);
        assertTrue(request, request.contains("type=1"));
        // The empty path may sit mid-query or at the very end.
        assertTrue(request, request.contains("path=&") || request.endsWith("path="));
    }

    @Test
    public void aPartlyFailedSaveReportsTheFailedItems() throws Exception {
        // -30: a file of that name is already in the folder.
        server.reply = "{\"errno\":12,\"info\":[{\"errno\":0,\"path\":\"/a.txt\"},{\"errno\":-30,\"path\":\"/b.txt\"}]}";
        ArrayList<String> paths = new ArrayList<String>();
        paths.add("/a.txt");
        paths.add("/b.txt");
        Intent intent = new Intent().putExtra("com.baidu.netdisA.EXTRA_UK", "1001")
                .putExtra("com.baidu.netdisA.EXTRA_SHARE_ID", "2002")
                .putStringArrayListExtra("com.baidu.netdisA.EXTRA_PATH", paths)
                .putExtra("com.baidu.netdisA.EXTRA_DEST", "/saved");

        new FileTransferJob(context, intent, receiver, BDUSS, UID).execute();

        // Overall errno 12 with mixed items yields code 2, and the result splits successes from
        // failures.
        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        Bundle result = receiver.results.get(0);
        result.setClassLoader(InfoResponse.class.getClassLoader());
        assertEquals("/a.txt", result.getStringArrayList("com.baidu.netdisA.RESULT_SUCCESS").get(0));
        // Each failed item comes back as an InfoResponse carrying its own errno, here -30 for
        // /b.txt.
        ArrayList<InfoResponse> failed = result.getParcelableArrayList("com.baidu.netdisA.RESULT_FAILED");
        assertEquals(1, failed.size());
        assertEquals(-30, failed.get(0).errno);
    }
}
