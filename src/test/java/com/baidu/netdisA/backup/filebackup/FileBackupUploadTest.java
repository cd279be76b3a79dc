/*
 * Drives one file backup through the scheduler against a local JSON server, then checks the
 * requests sent, the state the task reaches and whether the account's store records the file.
 * setUp wires the application context, the provider behind DirectoryBackupStore, the canned server
 * replies, a signed-in account and the storage and network conditions, and then builds the
 * scheduler. queueFile adds one task and starts the worker, and the tests poll the task's state
 * from the test thread. Two more tests check that an empty file never enters the queue and that a
 * folder observer copes with an event delivered after watching stopped.
 */
package com.baidu.netdisA.backup.filebackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.backup.BackupConditions;
import com.baidu.netdisA.backup.directory.provider.DirectoryBackupContract;
import com.baidu.netdisA.backup.directory.provider.DirectoryBackupProvider;
import com.baidu.netdisA.backup.directory.provider.DirectoryBackupStore;
import com.baidu.netdisA.backup.transfer.BackupScheduler;
import com.baidu.netdisA.backup.transfer.ISchedulerListener;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A changed file in a backed-up folder goes through the backup scheduler as a file backup task
 * and is uploaded to its backup folder (precreate and create on the pan host, the block on the pcs
 * host, both a local server here); a finished upload is recorded for the account.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBackupUploadTest {

    private LocalJsonServer server;

    /**
     * The server's own list of received requests, aliased in setUp; assertions print it as their
     * message, so a failure shows what was sent.
     */
    private List<String> requests;

    private Context context;

    private final List<Integer> completeCodes = Collections.synchronizedList(new ArrayList<Integer>());

    /**
     * Collects each completion code the scheduler reports to this listener, into a synchronized
     * list so it can be filled from outside the test thread.
     */
    private final ISchedulerListener listener = new ISchedulerListener() {
        @Override
        public void onComplete(int completeCode) {
            completeCodes.add(completeCode);
        }
    };

    private BackupScheduler scheduler;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Registers the backup provider under its contract authority, so the DirectoryBackupStore
        // reads in isRecorded resolve to it.
        Robolectric.buildContentProvider(DirectoryBackupProvider.class).create(DirectoryBackupContract.authority);
        // One local server answers for both the pan and the pcs hosts.
        server = new LocalJsonServer("pan_domain", "pcs_domain");
        server.reply("superfile2", "{\"md5\":\"b1\"}");
        // The precreate reply lists a single block, which matches the one superfile2 request the
        // first test expects.
        server.reply("precreate", "{\"errno\":0,\"uploadid\":\"UP1\",\"return_type\":1,\"block_list\":[0]}");
        // Default reply for any request without its own reply, here the create call; its path
        // matches the task's remote path.
        server.reply = "{\"errno\":0,\"fs_id\":77,\"path\":\"/来自：phone/docs/a.txt\",\"isdir\":0}";
        requests = server.requests;
        // Signs in with the same BDUSS and uid that each task and the store use.
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // External storage mounted, Wi-Fi and full battery are set up before the scheduler is
        // built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackupConditions.onWifiWithFullBattery(context);
        scheduler = new BackupScheduler();
    }

    @After
    public void tearDown() {
        scheduler.isRunning();
        server.stop();
    }

    private FileBackupTask queueFile() throws IOException {
        // A fresh temp file given 10 bytes, so it is not dropped as empty the way
        // anEmptyFileIsNotQueued expects.
        File file = File.createTempFile("backup", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[10]);
        out.close();
        FileBackupTask task = new FileBackupTask(context, file.getAbsolutePath(), "/来自：phone/docs/a.txt",
                "TESTBDUSS", "4242");
        // The task is queued first, and then the worker is started with the listener.
        scheduler.addAllTasks(Collections.singletonList(task));
        scheduler.startWorker(listener, 0);
        return task;
    }

    private void waitForState(FileBackupTask task, int state) throws InterruptedException {
        // Polls every 50 ms for up to 15 s; on timeout it returns quietly, and the caller's
        // assertEquals reports the state actually reached.
        long end = System.currentTimeMillis() + 15000;
        while (task.getState() != state && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    public void aQueuedFileIsUploadedToItsBackupFolderAndRecorded() throws Exception {
        FileBackupTask task = queueFile();

        waitForState(task, 110);

        assertEquals(requests.toString(), 110, task.getState());
        // Exactly three requests, in order: precreate, the single block upload, then create.
        assertEquals(requests.toString(), 3, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("/api/precreate"));
        assertTrue(requests.get(0), requests.get(0).contains("path=/来自：phone/docs/a.txt"));
        assertTrue(requests.get(1), requests.get(1).startsWith("POST /rest/2.0/pcs/superfile2"));
        assertTrue(requests.get(2), requests.get(2).contains("/api/create"));
        // the record is written right after the task entered 110
        long end = System.currentTimeMillis() + 5000;
        while (!isRecorded(task) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(isRecorded(task));
    }

    private boolean isRecorded(FileBackupTask task) {
        // Loads the account's recorded file times for the local path and checks that the path
        // itself is a key.
        return new DirectoryBackupStore("TESTBDUSS").loadFileTimes(context, task.getLocalPath())
                .containsKey(task.getLocalPath());
    }

    @Test
    public void aRefusedUploadLeavesTheTaskFailedWithoutCreatingTheFile() throws Exception {
        // Replaces the precreate reply with a nonzero errno before the task is queued.
        server.reply("precreate", "{\"errno\":-10}");
        FileBackupTask task = queueFile();

        waitForState(task, 106);

        assertEquals(requests.toString(), 106, task.getState());
        // Only the precreate request goes out: no block upload or create follows the refusal, and
        // nothing is recorded.
        assertEquals(requests.toString(), 1, requests.size());
        assertFalse(isRecorded(task));
    }

    @Test
    public void anEmptyFileIsNotQueued() throws Exception {
        // createTempFile leaves the file at zero bytes, and nothing is written to it.
        File file = File.createTempFile("empty", ".txt");
        scheduler.addAllTasks(Collections.singletonList(new FileBackupTask(context, file.getAbsolutePath(),
                "/来自：phone/docs/empty.txt", "TESTBDUSS", "4242")));

        // The task is rejected as it is added, so the worker is never started and nothing is
        // pending.
        assertEquals(0, scheduler.getPendingCount());
    }

    @Test
    public void aWatchedFolderDeletedAsWatchingStopsIsDroppedQuietly() throws Exception {
        // Watches a new empty temp directory; path changes are ignored, since only the stop and
        // the late event matter here.
        RecursiveFileObserver watcher = new RecursiveFileObserver(
                Files.createTempDirectory("watched").toString(), RecursiveFileObserver.version) {
            @Override
            public void onPathChanged(String path) {
            }
        };
        watcher.startWatching();
        // The observer is kept before watching stops, so the late event can still be delivered to
        // it.
        SingleFileObserver folder = watcher.observers.get(0);
        // The test has no assertions: it passes as long as delivering DELETE_SELF after stopping
        // throws nothing.
        watcher.stopWatching();

        // the deletion's event was already on its way when watching stopped
        folder.onEvent(FileObserver.DELETE_SELF, "");
    }
}
