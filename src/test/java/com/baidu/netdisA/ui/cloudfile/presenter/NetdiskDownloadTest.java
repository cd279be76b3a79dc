/*
 * Checks that downloadSelected stores a download row for a selected file and none for a selected
 * folder. setUp signs in, registers FileSystemProvider under the app's package, reports external
 * storage as mounted and gives the shared FileListScreen an activity. The test then fills the
 * screen with one file and one folder, runs the presenter and polls the download table until the
 * file's row appears.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.provider.FileSystemProvider;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;


/**
 * Downloading the selected cloud files: the file presenter hands the selected files (not the
 * folders) to the download task manager, whose processors store a waiting download task for each.
 */
@RunWith(RobolectricTestRunner.class)
public class NetdiskDownloadTest {

    private static final String BDUSS = "TESTBDUSS";

    private Application app;

    private final FileListScreen view = new FileListScreen();

    @Before
    public void setUp() throws Exception {
        // Set before the provider is registered, because the content authorities are taken from
        // this package name.
        AppBuildInfo.packageName = "com.baidu.netdisA";
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn(BDUSS, "4242", "tester");
        Robolectric.setupContentProvider(FileSystemProvider.class, app.getPackageName());
        // External storage is reported as mounted before any download is asked for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        view.activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @Test
    public void theSelectedFilesAreQueuedAsDownloadsAndFoldersLeftOut() throws Exception {
        view.items.add(new FileWrapper("a.txt", 0, 5L, "/docs/a.txt", "0cc175b9c0f1b6a831c399e269772661", "11"));
        // The second item, of type 1 with no md5, is the folder the presenter must leave out.
        view.items.add(new FileWrapper("sub", 1, 0L, "/docs/sub", null, "12"));

        new NetdiskFilePresenter(view).downloadSelected(false);

        String local = null;
        int state = -1;
        // Polls for up to 10 seconds, idling the main looper each round so that work posted there
        // runs, until a row for /docs/a.txt exists or the time is up.
        long end = System.currentTimeMillis() + 10000;
        while (local == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Cursor cursor = app.getContentResolver().query(DownloadTasks.allUriWithBduss(BDUSS),
                    new String[] {"local_url", "state"}, "remote_url=?", new String[] {"/docs/a.txt"}, null);
            assertNotNull(cursor);
            if (cursor.moveToFirst()) {
                local = cursor.getString(0);
                state = cursor.getInt(1);
            }
            cursor.close();
            Thread.sleep(50);
        }
        assertNotNull(local);
        // The stored local path keeps the file's name.
        assertTrue(local, local.endsWith("/a.txt"));
        // 100 waits, 104 runs
        assertTrue(String.valueOf(state), state == 100 || state == 104);
        // No row may exist for the folder's path.
        Cursor folders = app.getContentResolver().query(DownloadTasks.allUriWithBduss(BDUSS),
                new String[] {"_id"}, "remote_url=?", new String[] {"/docs/sub"}, null);
        assertEquals(0, folders.getCount());
        folders.close();
        assertTrue(view.editModeCancelled > 0);
    }
}
