/*
 * Checks the upload entries of the cloud files tab. setUp signs in, registers the file provider
 * under the package name and marks external storage mounted. The first test opens the upload
 * dialog and picks the file picker. It then hands the tab a picker result naming one local 5-byte
 * file and the folder "/docs", and polls the upload tasks table until a row for that file appears.
 * The second test picks the photos entry instead and lays out the folder picker it opens.
 */
package com.baidu.netdisA.ui.cloudfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.provider.FileSystemProvider;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;
import com.baidu.netdisA.ui.localfile.upload.BucketActivity;
import com.baidu.netdisA.ui.localfile.upload.UploadFileSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Uploading from the cloud files tab: the files picked in the upload picker come back to the tab,
 * which hands them to the upload task manager; each becomes a waiting upload task bound for the
 * folder the picker was opened on. The photos entry opens the photo folders' picker.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFromMyNetdiskTest {

    /**
     * Used both to sign in and to choose the upload tasks table the test queries.
     */
    private static final String BDUSS = "TESTBDUSS";

    private Application app;

    /**
     * Filled from whatever thread throws, hence the synchronized list; it becomes the first
     * assertion's message.
     */
    private final java.util.List<String> crashes = java.util.Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        AppBuildInfo.packageName = "com.baidu.netdisA";
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn(BDUSS, "4242", "tester");
        // Registered under the package name as its authority, so the content resolver queries
        // below reach the provider.
        Robolectric.setupContentProvider(FileSystemProvider.class, app.getPackageName());
        // Storage is marked mounted before any screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void thePickedFilesBecomeUploadTasksForTheFolder() throws Exception {
        // "hello" in UTF-8 is 5 bytes, the size the task row must show.
        File file = new File(app.getFilesDir(), "notes.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("hello".getBytes("UTF-8"));
        out.close();
        // A process-wide handler, kept after the test, so a crash on a worker thread is recorded
        // rather than lost.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                java.io.StringWriter w = new java.io.StringWriter();
                e.printStackTrace(new java.io.PrintWriter(w));
                crashes.add(w.toString());
            }
        });
        MyNetdiskActivity activity = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        ArrayList<Uri> picked = new ArrayList<Uri>();
        picked.add(Uri.fromFile(file));
        // Stands for the picker's answer: the chosen file's URI in EXTRA_STREAM and the target
        // folder under the upload path key.
        Intent result = new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, picked)
                .putExtra("com.baidu.netdisA.TO_UPLOAD_PATH", "/docs");

        // Opens the upload dialog; item 1 of its category grid starts the file picker, as the next
        // assertion checks.
        activity.findViewById(R.id.upload).performClick();
        ((GridView) activity.mUploadDialog.findViewById(R.id.upload_dlg_category)).performItemClick(null, 1, 1L);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UploadFileSelectActivity.class.getName(), picker.getComponent().getClassName());

        // Delivers the result to the tab as the picker's return.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);

        String remote = null;
        int state = -1;
        long size = -1;
        // Waits up to 10 s of wall time for the task row to appear.
        long end = System.currentTimeMillis() + 10000;
        while (remote == null && System.currentTimeMillis() < end) {
            // The hand-off runs through posted work, so the looper is drained each round.
            shadowOf(Looper.getMainLooper()).idle();
            // Selects the row by the local file's absolute path; remote stays null until it
            // exists.
            Cursor cursor = app.getContentResolver().query(UploadTasks.allUriWithBduss(BDUSS),
                    new String[] {"remote_url", "state", "size"}, "local_url=?",
                    new String[] {file.getAbsolutePath()}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    remote = cursor.getString(0);
                    state = cursor.getInt(1);
                    size = cursor.getLong(2);
                }
                cursor.close();
            }
            Thread.sleep(50);
        }
        // The crash list as the message, so a worker-thread failure shows instead of just a null
        // path; "/docs/notes.txt" joins the picked folder and the file name.
        assertEquals(crashes.toString(), "/docs/notes.txt", remote);
        assertEquals(5L, size);
        // 100 waits, 104 runs: the task is queued for the transfer scheduler
        assertTrue(String.valueOf(state), state == 100 || state == 104);
    }

    @Test
    public void thePhotosEntryOpensTheFolderPickerWithItsListFillingTheScreen() throws Exception {
        MyNetdiskActivity activity = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        SignedInServerTest.tap(activity.findViewById(R.id.upload));
        // Grid child 0 is the photos entry; the grid has children only after the dialog's layout.
        SignedInServerTest.tap(((GridView) activity.mUploadDialog.findViewById(R.id.upload_dlg_category)).getChildAt(0));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BucketActivity.class.getName(), picker.getComponent().getClassName());

        // Built from the picker intent so it gets the same extras the tab sent.
        Activity folders = Robolectric.buildActivity(BucketActivity.class, picker).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the bottom bar, empty when uploading, wraps below the folders' list, which takes the rest
        View list = folders.findViewById(R.id.bucket_container);
        View bar = folders.findViewById(R.id.bucket_bottom_container);
        // The bar must begin at or below the list's bottom, and the list must be the taller of the
        // two.
        assertTrue(bar.getTop() >= list.getBottom() && list.getHeight() > bar.getHeight());
    }
}
