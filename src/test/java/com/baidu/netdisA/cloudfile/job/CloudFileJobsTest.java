/*
 * Each test sets LocalJsonServer's reply, builds one cloud-file job or task, and runs it on the
 * test thread with execute. It then checks the requests the server recorded and what
 * RecordingReceiver got. Directory jobs get their input from Intent extras plus BDUSS and UID; the
 * file-manager tasks take a ServiceParams instead. The results follow one pattern: code 1 on
 * success, and code 2 on an error, with the errno under the ERROR key.
 */
package com.baidu.netdisA.cloudfile.job;

import static org.junit.Assert.assertEquals;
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

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud file jobs against a local server that stands in for the pan host (ConfigStore
 * pan_domain).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFileJobsTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private LocalJsonServer server;

    private Context context;

    /**
     * JUnit creates a new test instance for each test method, so each test starts with an empty
     * receiver.
     */
    private final RecordingReceiver receiver = new RecordingReceiver();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        // Requests for the app service (the diff after a listing, the account check) need its class.
        RunningApplication.setServiceClass(Service.class);
        // The common request parameters the application sets up at start.
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");

        RunningApplication.signIn(BDUSS, UID, "tester");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listingADirectoryAsksTheServerAndStoresTheFiles() throws Exception {
        // The reply holds a file and a directory entry with fs_id 0; only the request and result
        // code are checked, not which entries get stored.
        server.reply = "{\"errno\":0,\"list\":[{\"fs_id\":11,\"path\":\"/docs/a.txt\",\"server_filename\":\"a.txt\","
                + "\"isdir\":0,\"size\":5,\"md5\":\"0cc175b9c0f1b6a831c399e269772661\",\"category\":4,"
                + "\"server_ctime\":100,\"server_mtime\":200,\"local_ctime\":100,\"local_mtime\":200},"
                + "{\"fs_id\":0,\"path\":\"/docs/skipped\",\"server_filename\":\"skipped\",\"isdir\":1}]}";
        Intent intent = new Intent().putExtra("com.baidu.netdisA.EXTRA_FILE_NAME", "/docs")
                .putExtra("com.baidu.netdisA.EXTRA_IS_NOT_FORCE_REFRESH", true);

        new DirectoryFileListJob(context, intent, receiver, BDUSS, UID).execute();

        assertEquals(1, server.requests().size());
        // Decoded because the dir value's slashes are percent-encoded in the URL.
        String request = URLDecoder.decode(server.requests().get(0), "UTF-8");
        assertTrue(request, request.contains("/api/list"));
        assertTrue(request, request.contains("dir=/docs"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
    }

    @Test
    public void aServerErrorOnListingIsPassedToTheReceiver() throws Exception {
        server.reply = "{\"errno\":-9}";
        Intent intent = new Intent().putExtra("com.baidu.netdisA.EXTRA_FILE_NAME", "/gone")
                .putExtra("com.baidu.netdisA.EXTRA_IS_NOT_FORCE_REFRESH", true);

        new DirectoryFileListJob(context, intent, receiver, BDUSS, UID).execute();

        // The server's errno comes back to the receiver unchanged, with code 2.
        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertEquals(-9, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }

    @Test
    public void creatingAFolderCommitsADirectoryAndReportsTheServerError() throws Exception {
        // -8: a file of that name is already there.
        server.reply = "{\"errno\":-8}";
        // The extra name is used exactly as the job reads it.
        Intent intent = new Intent().putExtra("com.baidu.netdisA.EXTRA_PATH", "/docs/new")
                .putExtra("com.baidu.netdisA.EXTRA_IS_NORE_NAME", false);

        new CreateDirectoryJob(context, intent, receiver, BDUSS, UID).execute();

        assertEquals(1, server.requests().size());
        String request = URLDecoder.decode(server.requests().get(0), "UTF-8");
        // Creating a folder is a POST to the create-commit API; path and isdir=1 must show up in
        // the recorded text.
        assertTrue(request, request.startsWith("POST"));
        assertTrue(request, request.contains("/api/create?a=commit"));
        assertTrue(request, request.contains("path=/docs/new"));
        assertTrue(request, request.contains("isdir=1"));
        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        assertEquals(-8, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }

    @Test
    public void deletingFilesSendsTheListToTheFileManager() throws Exception {
        server.reply = "{\"errno\":0,\"info\":[{\"errno\":0,\"path\":\"/docs/a.txt\"}],\"taskid\":0}";
        ArrayList<String> paths = new ArrayList<String>();
        paths.add("/docs/a.txt");

        // ServiceParams takes UID before BDUSS, the reverse of the job constructors above.
        new DeleteFilesJob(new com.baidu.netdisA.base.service.ServiceParams(context, receiver, UID, BDUSS),
                null, paths, CloudFileConstants.SOURCE_DELETE, null).execute();

        assertEquals(1, server.requests().size());
        String request = URLDecoder.decode(server.requests().get(0), "UTF-8");
        assertTrue(request, request.contains("/api/filemanager?opera=delete"));
        assertTrue(request, request.contains("/docs/a.txt"));
        assertTrue(request, request.contains("async=1"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
    }

    @Test
    public void aDeleteRefusedOnceIsSentAgainAsATaskThenReportsTheItemError() throws Exception {
        // errno 12 means some items failed; the item's own errno is the one reported.
        server.reply = "{\"errno\":12,\"info\":[{\"errno\":-8,\"path\":\"/docs/a.txt\"}],\"taskid\":0}";
        ArrayList<String> paths = new ArrayList<String>();
        paths.add("/docs/a.txt");

        new DeleteFilesJob(new com.baidu.netdisA.base.service.ServiceParams(context, receiver, UID, BDUSS),
                null, paths, CloudFileConstants.SOURCE_DELETE, null).execute();

        // The first send uses async=1; the errno 12 reply makes the job resend with async=2, and
        // the same reply comes back again.
        assertEquals(2, server.requests().size());
        assertTrue(server.requests().get(0), URLDecoder.decode(server.requests().get(0), "UTF-8").contains("async=1"));
        assertTrue(server.requests().get(1), URLDecoder.decode(server.requests().get(1), "UTF-8").contains("async=2"));
        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
        // The reported error is the item's -8, not the top-level 12.
        assertEquals(-8, receiver.results.get(0).getInt("com.baidu.netdisA.ERROR"));
    }

    @Test
    public void renamingAFileSendsTheNewNameAndReportsSuccess() throws Exception {
        server.reply = "{\"errno\":0,\"info\":[{\"errno\":0,\"path\":\"/docs/a.txt\"}],\"taskid\":0}";

        // As the rename dialog asks: async 2 and ondup fail.
        new RenameFileTask(new com.baidu.netdisA.base.service.ServiceParams(context, receiver, UID, BDUSS),
                "/docs/a.txt", "b.txt", "/docs", 2, "fail").execute();

        assertEquals(1, server.requests().size());
        String request = server.requests().get(0);
        assertTrue(request, request.contains("/api/filemanager?opera=rename"));
        // Checked without decoding: the JSON file list must show up with its quotes in the
        // recorded text.
        assertTrue(request, request.contains("\"path\":\"/docs/a.txt\""));
        assertTrue(request, request.contains("\"newname\":\"b.txt\""));
        assertTrue(request, request.contains("async=2"));
        assertTrue(request, request.contains("ondup=fail"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
    }

    @Test
    public void aRenameTaskThatFailsWithAnEmptyListReportsTheFailure() throws Exception {
        // A non-zero taskid with an empty info list makes the job poll the task status.
        server.reply = "{\"errno\":0,\"info\":[],\"taskid\":7}";
        // A separate reply for requests to taskquery, reporting the task as failed with an empty
        // list.
        server.reply("taskquery", "{\"errno\":0,\"status\":\"failed\",\"progress\":100,\"list\":[]}");

        new RenameFileTask(new com.baidu.netdisA.base.service.ServiceParams(context, receiver, UID, BDUSS),
                "/docs/a.txt", "b.txt", "/docs", 2, "fail").execute();

        // the job ends with a result rather than an exception nobody sees
        assertEquals(1, receiver.codes.size());
        assertEquals(Integer.valueOf(2), receiver.codes.get(0));
    }

    @Test
    public void listingTheRecycleBinAsksForTheFirstPageAndReportsTheCount() throws Exception {
        server.reply = "{\"errno\":0,\"timestamp\":1000,\"list\":[{\"fs_id\":5,\"path\":\"/old.txt\","
                + "\"server_filename\":\"old.txt\",\"isdir\":0,\"size\":3,\"leftTime\":9}]}";
        // Start 0 and limit 50 become the start=0 and num=50 query parameters.
        Intent intent = new Intent().putExtra("com.baidu.netdisA.EXTRA_LIST_START", 0)
                .putExtra("com.baidu.netdisA.EXTRA_LIST_LIMIT", 50);

        new GetRecycleBinFileListJob(context, intent, receiver, BDUSS, UID).execute();

        assertEquals(1, server.requests().size());
        String request = server.requests().get(0);
        assertTrue(request, request.contains("/api/recycle/list"));
        assertTrue(request, request.contains("start=0"));
        assertTrue(request, request.contains("num=50"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // RESULT carries the number of entries in the reply's list, here 1.
        assertEquals(1, receiver.results.get(0).getInt("com.baidu.netdisA.RESULT"));
    }

    @Test
    public void searchingSendsTheKeyAndCountsTheFilesFound() throws Exception {
        server.reply = "{\"errno\":0,\"list\":[{\"fs_id\":21,\"path\":\"/docs/report.doc\","
                + "\"server_filename\":\"report.doc\",\"isdir\":0,\"size\":7},"
                + "{\"fs_id\":22,\"path\":\"/old/report.txt\",\"server_filename\":\"report.txt\",\"isdir\":0,\"size\":2}]}";
        // With task type 1, the request must carry a recursion parameter.
        Intent intent = new Intent().putExtra("com.baidu.netdisA.EXTRA_FILE_NAME", "report")
                .putExtra("com.baidu.netdisA.EXTRA_TASK_TYPE", 1);

        new CloudFileSearchJob(context, intent, receiver, BDUSS, UID).execute();

        assertEquals(1, server.requests().size());
        String request = server.requests().get(0);
        assertTrue(request, request.contains("/api/search"));
        assertTrue(request, request.contains("key=report"));
        assertTrue(request, request.contains("recursion"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // Two files in the reply give a count of 2.
        assertEquals(2, receiver.results.get(0).getInt("com.baidu.netdisA.RESULT"));
    }

    @Test
    public void movingFilesSendsEachPathWithTheTargetDirectory() throws Exception {
        server.reply = "{\"errno\":0,\"info\":[],\"taskid\":0}";
        ArrayList<com.baidu.netdisA.cloudfile.io.model.MoveFile> files =
                new ArrayList<com.baidu.netdisA.cloudfile.io.model.MoveFile>();
        // Each MoveFile holds a source path and a name; the third argument is null here.
        files.add(new com.baidu.netdisA.cloudfile.io.model.MoveFile("/docs/a.txt", "a.txt", null));

        new MoveFilesTask(new com.baidu.netdisA.base.service.ServiceParams(context, receiver, UID, BDUSS),
                files, null, "/archive", CloudFileConstants.SOURCE_MOVE).execute();

        assertEquals(1, server.requests().size());
        String request = server.requests().get(0);
        assertTrue(request, request.contains("/api/filemanager?opera=move"));
        assertTrue(request, request.contains("\"path\":\"/docs/a.txt\""));
        assertTrue(request, request.contains("\"dest\":\"/archive\""));
        // Only the request is checked; this test asserts no result code.
        assertTrue(request, request.contains("async=1"));
    }
}
