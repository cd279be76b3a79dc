/*
 * Checks how PreviewTaskManager.previewFile treats a file according to its stored preview record,
 * using a real FileSystemProvider and rows inserted for the signed-in user. A fake
 * IOpenFileDialogView logs what the manager asks for: opened files go into opened, and download
 * page requests raise downloadPageShown. A record in state 110 with a local file is opened
 * directly, a record in state 104 is deleted off the main thread before the download page shows,
 * and a path with no record goes straight to download. The last test cancels a task through one
 * manager while a second manager waits on its cancel-finished receiver.
 */
package com.baidu.netdisA.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.provider.FileSystemProvider;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewTaskUris;
import com.baidu.netdisA.transfer.task.DownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Opening a cloud file: a copy kept by an earlier preview is opened at once, any other preview
 * record is dropped and the file is downloaded again.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewTaskManagerTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private Context context;

    private Activity activity;

    /**
     * Entries are "path#category"; the first test shows that the category passed to onOpenFile
     * equals the record's row id.
     */
    private final List<String> opened = new ArrayList<String>();

    private int downloadPageShown;

    /**
     * Callbacks left empty are ones these tests do not check.
     */
    private final IOpenFileDialogView view = new IOpenFileDialogView() {
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void onDownloadFile() {
            downloadPageShown++;
        }

        @Override
        public void onDownloadProcess() {
        }

        @Override
        public void onCancelPreview() {
        }

        @Override
        public void onCancelPreview(List<Integer> items) {
        }

        @Override
        public void onOpenFile(String filePath, int fileCategory) {
            opened.add(filePath + "#" + fileCategory);
        }

        @Override
        public void onUnRegisterCancelPreviewFinishBroadcast() {
        }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        AppBuildInfo.packageName = context.getPackageName();
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        RunningApplication.signIn(BDUSS, UID, "tester");
        // The provider is registered under the package name, the value also put into
        // AppBuildInfo.packageName above, so the preview task URIs reach it.
        Robolectric.setupContentProvider(FileSystemProvider.class, context.getPackageName());
        // Handed to the manager through getActivity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Inserts a task row with fixed size 5, type 0 and transmitter type 1, and returns the new row
     * id, which parseId reads from the end of the returned URI.
     */
    private int storePreviewTask(String remoteUrl, String localUrl, int state) {
        ContentValues values = new ContentValues();
        values.put("remote_url", remoteUrl);
        values.put("local_url", localUrl);
        values.put("state", state);
        values.put("size", 5L);
        values.put("type", 0);
        values.put("transmitter_type", 1);
        Uri uri = context.getContentResolver().insert(PreviewTaskUris.tasksUriFor(BDUSS), values);
        assertNotNull(uri);
        return (int) ContentUris.parseId(uri);
    }

    /**
     * Used to prove that a dropped record really left the table; the cursor is closed even if
     * getCount throws.
     */
    private int countPreviewTasks() {
        Cursor cursor = context.getContentResolver().query(PreviewTaskUris.tasksUriFor(BDUSS),
                new String[]{"_id"}, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aFileAlreadyPreviewedIsOpenedFromItsLocalCopy() throws Exception {
        // A real temporary file, so the recorded local copy exists when the manager looks for it.
        File local = File.createTempFile("preview-a", ".doc");
        int id = storePreviewTask("/docs/a.doc", local.getPath(), 110);

        // The assertions follow without idling, so opening a kept copy happens synchronously on
        // the calling thread.
        new PreviewTaskManager(view).previewFile(false, "/docs/a.doc", "0cc175b9c0f1b6a831c399e269772661", "0");

        assertEquals(1, opened.size());
        assertEquals(local.getPath() + "#" + id, opened.get(0));
        assertEquals(0, downloadPageShown);
    }

    @Test
    public void anUnfinishedPreviewIsDroppedAndTheFileDownloadedAgain() throws Exception {
        File local = File.createTempFile("preview-b", ".doc");
        storePreviewTask("/docs/b.doc", local.getPath(), 104);

        new PreviewTaskManager(view).previewFile(false, "/docs/b.doc", "0cc175b9c0f1b6a831c399e269772661", "0");

        // the record is deleted off the main thread, then the download page is shown on it
        for (int i = 0; i < 100 && downloadPageShown == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, downloadPageShown);
        // No rows left proves the unfinished record was deleted and not reused.
        assertEquals(0, countPreviewTasks());
        assertTrue(opened.isEmpty());
    }

    @Test
    public void aFileNeverPreviewedIsDownloaded() {
        // With no record at all, the download page is asked for synchronously.
        new PreviewTaskManager(view).previewFile(false, "/docs/c.doc", "0cc175b9c0f1b6a831c399e269772661", "0");

        assertEquals(1, downloadPageShown);
        assertTrue(opened.isEmpty());
    }

    @Test
    public void aCancelledPreviewIsDroppedAndANewOneWaitsUntilItHasStopped() throws Exception {
        // The local path is never created, since this flow only needs the record.
        int id = storePreviewTask("/docs/d.doc", "/sdcard/preview/d.doc", 104);
        PreviewTaskManager cancelled = new PreviewTaskManager(view);
        // Reading the record back as a DownloadTask gives a taskId equal to the row id that was
        // inserted.
        DownloadTask task = cancelled.getPreviewTask(BDUSS, UID, "/docs/d.doc");
        assertEquals(id, task.taskId);
        final List<String> waiting = new ArrayList<String>();
        PreviewTaskManager next = new PreviewTaskManager(new IOpenFileDialogView() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onDownloadFile() {
            }

            @Override
            public void onDownloadProcess() {
                waiting.add("download");
            }

            @Override
            public void onCancelPreview() {
            }

            @Override
            public void onCancelPreview(List<Integer> items) {
            }

            @Override
            public void onOpenFile(String filePath, int fileCategory) {
            }

            @Override
            public void onUnRegisterCancelPreviewFinishBroadcast() {
            }
        });
        // The receiver has to be registered before the cancel, or the second manager would miss
        // the cancel-finished broadcast.
        next.registerCancelFinishReceiver(context);

        cancelled.updatePreviewTask(task);
        // a dialog opened now must not download yet (OpenFileDialog reads this in onCreate)
        assertTrue(TransferFileChecker.canTransfer());

        // Polls up to 150 rounds of 20 ms until the waiting manager is told to download.
        for (int i = 0; i < 150 && waiting.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one download request, with the cancelled record removed from the table.
        assertEquals(1, waiting.size());
        assertEquals(0, countPreviewTasks());
        // the cancelled dialog clears the mark when told the cancel is done (OpenFileDialog)
        TransferFileChecker.reset();
    }
}
