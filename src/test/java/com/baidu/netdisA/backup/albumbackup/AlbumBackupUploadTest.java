/*
 * Runs a real BackupScheduler worker against a LocalJsonServer that answers both the pan and the
 * pcs host. It checks the HTTP requests an AlbumBackupTask sends and the row its outcome leaves in
 * the photo backup provider. setUp wires the global context, request parameters, provider, canned
 * replies, account and backup conditions before any scheduler exists. queuePhoto writes a
 * temporary photo and starts the worker. The upload runs off the test thread, so the tests poll
 * the task state and then the provider instead of asserting at once.
 */
package com.baidu.netdisA.backup.albumbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.backup.BackupConditions;
import com.baidu.netdisA.backup.photo.provider.PhotoAlbumBackupContract;
import com.baidu.netdisA.backup.photo.provider.PhotoAlbumBackupProvider;
import com.baidu.netdisA.backup.photo.provider.PhotoBackupResultUris;
import com.baidu.netdisA.backup.transfer.BackupScheduler;
import com.baidu.netdisA.backup.transfer.ISchedulerListener;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * A photo of the album goes through the backup scheduler as an album backup task and is uploaded
 * to its remote folder (precreate and create on the pan host, the block on the pcs host, both a
 * local server here); the outcome is recorded in the account's photo backup records.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumBackupUploadTest {

    /**
     * Replies are registered per pattern found in a request; the reply field answers any request
     * no pattern matches.
     */
    private LocalJsonServer server;

    /**
     * Request lines in arrival order; the tests read them by index to check which call came when.
     */
    private List<String> requests;

    private Context context;

    /**
     * Synchronized because the listener may be called from a thread other than the test's; the
     * tests assert on task state and records rather than on these codes.
     */
    private final List<Integer> completeCodes = Collections.synchronizedList(new ArrayList<Integer>());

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
        Robolectric.buildContentProvider(PhotoAlbumBackupProvider.class).create(PhotoAlbumBackupContract.AUTHORITY);
        server = new LocalJsonServer("pan_domain", "pcs_domain");
        // Block upload and precreate get their own answers; every other request, create included,
        // falls through to the reply field, so one upload gives precreate, superfile2, create as
        // requests 0, 1 and 2.
        server.reply("superfile2", "{\"md5\":\"b1\"}");
        server.reply("precreate", "{\"errno\":0,\"uploadid\":\"UP1\",\"return_type\":1,\"block_list\":[0]}");
        server.reply = "{\"errno\":0,\"fs_id\":77,\"path\":\"/来自：phone/docs/a.txt\",\"isdir\":0}";
        requests = server.requests;
        // The same uid 4242 and bduss are passed to each task and to the result URIs, so the
        // records the tests look for belong to this signed-in account.
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackupConditions.onWifiWithFullBattery(context);
        // The scheduler is built last, once storage is mounted and the backup conditions are set.
        scheduler = new BackupScheduler();
    }

    @After
    public void tearDown() {
        scheduler.isRunning();
        server.stop();
    }

    /**
     * Writes 10 real bytes so the upload has content, and passes the file's own lastModified time
     * along with the remote path the first test expects in the precreate request.
     */
    private AlbumBackupTask queuePhoto() throws IOException {
        File file = File.createTempFile("IMG_", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[10]);
        out.close();
        AlbumBackupTask task = new AlbumBackupTask(context, file.getAbsolutePath(), "/来自：phone/Camera/a.jpg", 2,
                file.lastModified(), "4242", "TESTBDUSS");
        scheduler.addAllTasks(Collections.singletonList(task));
        scheduler.startWorker(listener, 0);
        return task;
    }

    /**
     * Polls every 50 ms for up to 15 s and returns quietly on timeout, so the caller's
     * assertEquals fails with the list of requests seen as its message.
     */
    private void waitForState(AlbumBackupTask task, int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (task.getState() != state && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    /**
     * Retries the local_path query every 50 ms for up to 5 s; false comes back only after the
     * whole window, so a negative check always costs those 5 s.
     */
    private boolean isRecorded(Uri uri, String path) throws InterruptedException {
        // the record is written right after the task changed its state
        long end = System.currentTimeMillis() + 5000;
        do {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"local_path"}, "local_path=?",
                    new String[]{path}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        return true;
                    }
                } finally {
                    cursor.close();
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    @Test
    public void anAlbumPhotoIsUploadedAndRecordedAsBackedUp() throws Exception {
        AlbumBackupTask task = queuePhoto();

        waitForState(task, 110);

        assertEquals(requests.toString(), 110, task.getState());
        // Index 0 must be precreate carrying the remote path, and index 2 must be create, with the
        // block upload between them at index 1.
        assertTrue(requests.get(0), requests.get(0).contains("/api/precreate"));
        assertTrue(requests.get(0), requests.get(0).contains("path=/来自：phone/Camera/a.jpg"));
        assertTrue(requests.get(2), requests.get(2).contains("/api/create"));
        assertTrue(isRecorded(PhotoBackupResultUris.getSuccessUri("TESTBDUSS"), task.getLocalPath()));
    }

    @Test
    public void aRefusedPhotoIsRecordedAsFailed() throws Exception {
        // This test relies on its later precreate reply replacing the one from setUp.
        server.reply("precreate", "{\"errno\":-10}");
        AlbumBackupTask task = queuePhoto();

        waitForState(task, 106);

        assertEquals(requests.toString(), 106, task.getState());
        assertTrue(isRecorded(PhotoBackupResultUris.getFailedUri("TESTBDUSS"), task.getLocalPath()));
        // Passes only after isRecorded has waited its full window without a success row.
        assertFalse(isRecorded(PhotoBackupResultUris.getSuccessUri("TESTBDUSS"), task.getLocalPath()));
    }
}
