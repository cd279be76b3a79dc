/*
 * Drives a signed-in new user's cloud files against the server through the app's own jobs and
 * content provider: each test uploads local files as upload tasks, then lists, renames, moves,
 * downloads, deletes, restores, diffs, searches or streams them, and checks the rows the app
 * stored. Jobs given the shared receiver put their bundles on the results queue, and answer()
 * takes them off. Jobs started without a receiver are run through ServiceAnswers.run, which
 * returns their code. A listing or a diff refreshes the stored rows that storedFsId reads, so
 * every check of a row here follows one of them. setUp binds a fresh scheduler service for each
 * test, and tearDown ends it.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.imageloader.NetdiskImageDownloader;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.base.imageloader.ThumbnailUrlHelper;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.io.model.MoveFile;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.cloudfile.job.CloudFileConstants;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.transfer.base.TransferRequest;
import com.baidu.netdisA.transfer.file.CmsParams;
import com.baidu.netdisA.transfer.io.UploadFileApi;
import com.baidu.netdisA.transfer.io.model.PreCreateFileResponse;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.transfer.task.util.TransferTaskUtils;
import com.baidu.netdisA.ui.transfer.UploadFileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The cloud files of a new user on the replacement server, through the app's own jobs: a folder
 * made, a local file uploaded by the upload task, listed, renamed, moved, downloaded back by the
 * download task, deleted and restored from the recycle bin.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFilesOnServerTest extends SignedInServerTest {

    /**
     * Bound in setUp and ended in tearDown. It is passed to ServiceAnswers.run together with the
     * action of each job started without a receiver.
     */
    private ServiceController<NetdiskService> service;

    /** The answers to the receiver: each answer's bundle with its result code under "code". */
    private final BlockingQueue<Bundle> results = new LinkedBlockingQueue<Bundle>();

    /**
     * With a null handler, onReceiveResult is called directly on the thread that sends. It copies
     * resultData before putting the code in, so the sender's bundle is left unchanged, and a
     * single queued bundle carries both the extras and the code.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Bundle answer = new Bundle(resultData);
            answer.putInt("code", resultCode);
            results.add(answer);
        }
    };

    /**
     * clearStartedServices drops the service starts recorded so far, so only the starts made
     * during the test remain recorded.
     */
    @Before
    public void setUp() throws Exception {
        readyApp();
        forgetListing();
        signInOnPage("newcomer");
        service = RunningApplication.bindScheduler();
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
    }

    /** The fs_id of the app's stored row of this server path, or null. */
    private String storedFsId(String path) {
        // Queries the fid column of the rows whose server_path equals the path and reads only the
        // first row. The finally closes the cursor even when the read throws. Only rows a listing
        // or diff has stored are seen, never the server itself.
        Cursor cursor = app.getContentResolver().query(CloudFiles.buildFilesUri(bduss), new String[] {"fid"},
                "server_path=?", new String[] {path}, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The final answer of a job the app submitted (3, handed to a server task, passed over). */
    private Bundle answer() throws InterruptedException {
        // Each poll waits up to 15 seconds, and a timeout returns null, which fails the assertion.
        // Every code-3 answer is skipped, so a job that answers 3 and then 1 yields the bundle
        // with code 1.
        Bundle answer;
        do {
            answer = results.poll(15, TimeUnit.SECONDS);
            assertNotNull(answer);
        } while (answer.getInt("code") == 3);
        return answer;
    }

    /**
     * Gives only the final code; tests that also check the extras call answer() instead.
     */
    private int result() throws InterruptedException {
        return answer().getInt("code");
    }

    /** Uploads a local file of this name and content into the folder as an upload task, as the file list does. */
    private void upload(String dir, String name, byte[] content) throws Exception {
        // The file is written into the app's files dir, so a second upload of the same name
        // overwrites the same local file. The upload goes through UploadTaskManager with filter
        // type 1 into dir. The assertion fails unless the upload row for that local path reaches
        // state 110.
        File local = new File(app.getFilesDir(), name);
        Files.write(local.toPath(), content);
        new UploadTaskManager(bduss, AccountUtils.getInstance().getUid()).startUpload(
                new TransferRequest(Collections.singletonList(Uri.fromFile(local)), new UploadFileFilter(1), dir, 1),
                new TransferTaskUtils.TransferTaskParams(bduss, AccountUtils.getInstance().getUid(), null), null);
        assertEquals(110, waitForTask(UploadTasks.allUriWithBduss(bduss), "local_url", local.getAbsolutePath()));
    }

    /** Lists the folder as the file list does; waits until the job let go of it (a busy folder refuses changes). */
    private int list(String dir) throws InterruptedException {
        // Starts the listing job without a receiver and runs it through the service. It then polls
        // the folder's refreshing state every 25 ms while isFlagOne holds, at most 200 times
        // (about 5 seconds). The job's code is returned even if the state never clears.
        CloudFileOperator.getDirectoryFileList(app, null, dir, false);
        int code = ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST");
        CloudFileDbHelper files = new CloudFileDbHelper(bduss);
        for (int i = 0; i < 200 && CloudFileDbHelper.isFlagOne(files.getRefreshingState(app, dir)); i++) {
            Thread.sleep(25);
        }
        return code;
    }

    @Test
    public void aNewUserUploadsRenamesMovesDownloadsDeletesAndRestoresAFile() throws Exception {
        // createDirectory has no receiver, so its code comes from ServiceAnswers.run. A code of 1
        // is what every step of this test expects.
        CloudFileOperator.createDirectory(app, null, "/docs", false, "docs");
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_CREATE_DIRECTORY"));

        byte[] content = "notes kept in the cloud".getBytes(StandardCharsets.UTF_8);
        upload("/docs", "notes.txt", content);

        // Listing /docs stores its rows, which is what lets storedFsId find the uploaded file.
        assertEquals(1, list("/docs"));
        assertNotNull(storedFsId("/docs/notes.txt"));

        // renamed as the rename dialog asks (a server task, ondup fail), then moved to the root
        CloudFileOperator.createFile(app, receiver, "/docs/notes.txt", "renamed.txt", "/docs", 2, "fail");
        assertEquals(1, result());
        // Moves the renamed file from /docs to the root. The move answers through the receiver,
        // like the rename before it.
        CloudFileOperator.moveFiles(app, receiver, new ArrayList<MoveFile>(Collections.singletonList(
                new MoveFile("/docs/renamed.txt", "renamed.txt", null))), "/", "/docs", CloudFileConstants.SOURCE_MOVE);
        assertEquals(1, result());
        // After the move, only listing the root brings the stored rows up to date. Once listed,
        // the file appears under /renamed.txt and the /docs/notes.txt row is gone.
        assertEquals(1, list("/"));
        String fsId = storedFsId("/renamed.txt");
        assertNotNull(fsId);
        assertNull(storedFsId("/docs/notes.txt"));

        // downloaded back from the file list by the download task
        FileListScreen screen = new FileListScreen();
        // The presenter reaches its activity through the screen's getActivity, so one is created
        // before downloading.
        screen.activity = Robolectric.buildActivity(Activity.class).create().get();
        // The item is built from the uploaded bytes and the fid the listing stored, so the
        // download fetches exactly that file.
        screen.items.add(new FileWrapper("renamed.txt", 0, content.length, "/renamed.txt",
                EncodeUtil.encodeBytes(content, false), fsId));
        // The screen reports every item as selected, so this single item is the one downloaded.
        new NetdiskFilePresenter(screen).downloadSelected(false);
        assertEquals(110, waitForTask(DownloadTasks.allUriWithBduss(bduss), "remote_url", "/renamed.txt"));
        Cursor download = app.getContentResolver().query(DownloadTasks.allUriWithBduss(bduss),
                new String[] {"local_url"}, "remote_url=?", new String[] {"/renamed.txt"}, null);
        // The row's local_url is the path the download task wrote to. Its bytes must equal the
        // uploaded content.
        download.moveToFirst();
        assertArrayEquals(content, Files.readAllBytes(new File(download.getString(0)).toPath()));
        download.close();

        // deleted to the recycle bin and restored from it
        CloudFileOperator.deleteFiles(app, receiver, new ArrayList<String>(Collections.singletonList("/renamed.txt")));
        // The delete answers through the receiver. Its row disappears only after the root is
        // listed again.
        assertEquals(1, result());
        assertEquals(1, list("/"));
        assertNull(storedFsId("/renamed.txt"));
        // The restore takes fids as longs, so the stored string fid is parsed first.
        CloudFileOperator.restoreRecycleBinFiles(app, receiver, new ArrayList<Long>(Collections.singletonList(
                Long.parseLong(fsId))), false);
        assertEquals(1, result());
        assertEquals(1, list("/"));
        // After listing, the restored file is back under its old path with the same fid it had
        // before the delete.
        assertEquals(fsId, storedFsId("/renamed.txt"));
    }

    @Test
    public void contentTheServerHasIsNotSentAgainAndATakenNameIsKeptApart() throws Exception {
        byte[] content = "same bytes".getBytes(StandardCharsets.UTF_8);
        upload("/", "a.txt", content);

        PreCreateFileResponse again = new UploadFileApi(bduss, AccountUtils.getInstance().getUid()).preCreate("/a.txt",
                content.length, Collections.singletonList(EncodeUtil.encodeBytes(content, false)), null, false);

        assertEquals(2, again.returnType);
        assertEquals(1, list("/"));
        assertNotNull(storedFsId("/a.txt"));
        assertNotNull(storedFsId("/a(1).txt"));
    }

    @Test
    public void aRenameOntoATakenNameIsRefusedAndLeavesBothFiles() throws Exception {
        // Once b.txt exists, renaming a.txt onto it with ondup "fail" must be refused. The final
        // answer carries code 2 and error -8, and afterwards both rows remain, with a.txt keeping
        // its fid.
        upload("/", "a.txt", new byte[] {1});
        upload("/", "b.txt", new byte[] {2});
        assertEquals(1, list("/"));
        String fsId = storedFsId("/a.txt");

        CloudFileOperator.createFile(app, receiver, "/a.txt", "b.txt", "/", 2, "fail");

        Bundle refused = answer();
        assertEquals(2, refused.getInt("code"));
        assertEquals(-8, refused.getInt("com.baidu.netdisA.ERROR"));
        assertEquals(1, list("/"));
        assertEquals(fsId, storedFsId("/a.txt"));
        assertNotNull(storedFsId("/b.txt"));
    }

    @Test
    public void theDiffSinceTheAppsCursorTellsItOfADeleteMadeElsewhere() throws Exception {
        // The first diff stores a.txt. The delete then goes straight through CloudFileApi rather
        // than a job, so the app's rows learn of it only through the second diff, which runs as
        // the no-frequency-control action.
        upload("/", "a.txt", new byte[] {1});
        CloudFileOperator.diff(app, null);
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_DIFF"));
        assertNotNull(storedFsId("/a.txt"));

        new CloudFileApi(bduss, AccountUtils.getInstance().getUid()).deleteFiles(Collections.singletonList("/a.txt"), 0, null);
        CloudFileOperator.diffNoFrequencyCtrl(app, null);
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_DIFF_NO_FREQUENCY_CTRL"));

        assertNull(storedFsId("/a.txt"));
    }

    @Test
    public void theQuotaSumsTheStoredSizesAndSearchFindsByAPartOfTheName() throws Exception {
        // The three uploads are 3, 4 and 5 bytes, so the quota's used must be 3 + 4 + 5 = 12. The
        // quota answer is taken off the queue before the search starts, so the later answer() is
        // the search's. Searching for NOTES must find 2 files: notes.txt and old notes.txt, but
        // not photo.jpg.
        upload("/", "notes.txt", new byte[3]);
        upload("/docs", "old notes.txt", new byte[4]);
        upload("/", "photo.jpg", new byte[5]);

        CloudFileOperator.getQuota(app, receiver);
        ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_QUOTA");
        Quota quota = answer().getParcelable("com.baidu.netdisA.RESULT");
        CloudFileOperator.search(app, receiver, "NOTES", 1);
        ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_SEARCH");

        assertEquals(12, quota.used);
        assertTrue(quota.total > quota.used);
        assertEquals(2, answer().getInt("com.baidu.netdisA.RESULT"));
    }

    @Test
    public void aStoredImageIsItsOwnThumbnailAndAStoredFileStreamsItsBytes() throws Exception {
        byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        upload("/", "p.jpg", image);
        // videos wait in the upload list while the account may not upload them
        upload("/", "clip.bin", video);

        InputStream thumbnail = new NetdiskImageDownloader(app).getStream(
                new ThumbnailUrlHelper(app).buildThumbnailUrl("/p.jpg", ThumbnailSizeType.LIST_THUMBNAIL_SIZE), null);
        List<String> playlist = Arrays.asList(read(CmsParams.getSmoothPlayPath(bduss, "/clip.bin", "M3U8_AUTO_480"))
                .split("\n"));

        assertArrayEquals(image, readAll(thumbnail));
        assertEquals("#EXTM3U", playlist.get(0));
        assertEquals("#EXT-X-ENDLIST", playlist.get(playlist.size() - 1));
        assertArrayEquals(video, readAll(new URL(playlist.get(playlist.size() - 2)).openStream()));
    }

    @Test
    public void aThumbnailThatCannotBeHadOverHttpsIsFetchedFromItsHttpFallback() throws Exception {
        byte[] image = {(byte) 0xff, (byte) 0xd8, 4, 5, 6};
        upload("/", "q.jpg", image);
        // the server speaks plain http, so the https request to it fails
        SystemLimitConfig.getInstance().pcsdataEnableHttps = true;
        try {
            InputStream thumbnail = new NetdiskImageDownloader(app).getStream(
                    new ThumbnailUrlHelper(app).buildThumbnailUrl("/q.jpg", ThumbnailSizeType.LIST_THUMBNAIL_SIZE), null);

            assertArrayEquals(image, readAll(thumbnail));
        } finally {
            SystemLimitConfig.getInstance().pcsdataEnableHttps = false;
        }
    }

    private static String read(String url) throws IOException {
        return new String(readAll(new URL(url).openStream()), StandardCharsets.UTF_8);
    }

    /**
     * The stream is closed even when reading fails. readAllBytes needs Java 9 or later.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
