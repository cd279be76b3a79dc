/*
 * Drives the two ways of finding a BT seed on emulated external storage: walking folders in
 * PickBtFileActivity, and the scan started from it in ScanBtFileActivity. setUp mounts the
 * storage, creates a Download/seeds folder holding movie.torrent and notes.txt, and refreshes the
 * device file cache so the screens can list them; a local JSON server answers the pan and pcs
 * hosts. Tapping the seed on either screen starts BTDownloadDialogActivity with the seed's file
 * URI. The first test continues through that dialog to the precreate request and the screen that
 * opens the uploaded file. Lists load asynchronously, so waitForRow polls while idling the main
 * looper instead of reading once.
 */
package com.baidu.netdisA.ui.localfile.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.ui.BTDownloadDialogActivity;
import com.baidu.netdisA.ui.preview.OpenFileDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Finding a BT seed on the device for an offline download: browsing the storage for it
 * (PickBtFileActivity) or letting the scan find it (ScanBtFileActivity). The picked seed is
 * uploaded for the offline download.
 */
@RunWith(RobolectricTestRunner.class)
public class BtFileScreensTest {

    private Application app;

    private File storage;

    private File seed;

    private LocalJsonServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // Set before sign-in, so this test setup works with the plain Service class wherever the
        // app looks up its service class.
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain", "pcs_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        storage = Environment.getExternalStorageDirectory();
        // Both the per-path and the global storage state are set to mounted, so the storage counts
        // as available whichever query the app makes.
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(storage, "Download/seeds");
        // mkdirs returns false when the folder already exists, so an existing directory is
        // accepted as well.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        seed = new File(dir, "movie.torrent");
        seed.createNewFile();
        // A file that is not a seed sits beside the seed, so the later row counts show that the
        // listings filter by type.
        new File(dir, "notes.txt").createNewFile();
        // Refreshed after the files are created, so the cache sees them.
        DeviceFileCache.refresh(app);
    }

    @After
    public void tearDown() {
        // Only the server is stopped here; each test builds its own activities.
        server.stop();
    }

    /** Waits until the list shows a row for path and returns its position. */
    private static int waitForRow(ListView list, String column, String path) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart, about 5 s in all, idling the main looper each round
        // so loader results reach the adapter. It returns the first matching position, or -1 when
        // no row appears in time.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            ListAdapter adapter = list.getAdapter();
            for (int position = 0; adapter != null && position < adapter.getCount(); position++) {
                // Each adapter item is read as a cursor positioned on that row, so the column is
                // looked up by name.
                Cursor row = (Cursor) adapter.getItem(position);
                if (path.equals(row.getString(row.getColumnIndex(column)))) {
                    return position;
                }
            }
            Thread.sleep(25);
        }
        return -1;
    }

    private static void open(ListView list, String path) throws InterruptedException {
        // Fails with the missing path when no row appears; otherwise the row is tapped with its
        // position also passed as its id.
        int row = waitForRow(list, "FILE_PATH", path);
        assertTrue("no row for " + path, row >= 0);
        list.performItemClick(null, row, row);
    }

    @Test
    public void aSeedPickedOnTheStorageIsUploadedForTheOfflineDownload() throws Exception {
        // the server already has the seed's content
        server.reply = "{\"errno\":0,\"return_type\":2}";
        PickBtFileActivity picker = Robolectric.buildActivity(PickBtFileActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.bt_schedule_list);

        // Walks down from the storage root one folder at a time; each open waits until the next
        // listing shows the row to tap.
        open(list, storage.getAbsolutePath());
        open(list, new File(storage, "Download").getAbsolutePath());
        open(list, seed.getParent());
        // only the seed is offered in its folder
        assertTrue(waitForRow(list, "FILE_PATH", seed.getAbsolutePath()) >= 0);
        assertEquals(1, list.getAdapter().getCount());
        open(list, seed.getAbsolutePath());

        // Tapping the seed starts the upload dialog with the seed's file URI as its data.
        Intent upload = shadowOf(picker).getNextStartedActivity();
        assertNotNull(upload);
        assertEquals(BTDownloadDialogActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(Uri.fromFile(seed), upload.getData());
        BTDownloadDialogActivity dialog = Robolectric.buildActivity(BTDownloadDialogActivity.class, upload)
                .create().get();
        // its progress turns without end, which would keep the test's looper busy
        dialog.findViewById(R.id.bt_loading_progress).clearAnimation();
        // Polls for about 5 s, draining every activity the dialog has started each round and
        // keeping the one for OpenFileDialog; any other start is skipped.
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            Intent started;
            while ((started = shadowOf(dialog).getNextStartedActivity()) != null) {
                if (OpenFileDialog.class.getName().equals(started.getComponent().getClassName())) {
                    opened = started;
                }
            }
        }

        // Exactly one precreate request may have been sent; a second one fails the check, with the
        // full request list as the message.
        String preCreate = null;
        for (String request : server.requests()) {
            if (request.contains("/api/precreate")) {
                assertTrue(server.requests().toString(), preCreate == null);
                preCreate = request;
            }
        }
        assertNotNull(server.requests().toString(), preCreate);
        // The seed is uploaded under the same remote path that is then handed to the opened screen
        // as remote_path.
        assertTrue(preCreate, preCreate.contains("path=/\u6211\u7684\u8d44\u6e90/movie.torrent"));
        assertNotNull(opened);
        assertEquals(OpenFileDialog.class.getName(), opened.getComponent().getClassName());
        assertEquals("/\u6211\u7684\u8d44\u6e90/movie.torrent", opened.getStringExtra("remote_path"));
        // The dialog finishes itself once it has started the file screen.
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theTappedFolderOpensAfterAnotherRowWasShown() throws Exception {
        // A second subfolder of Download gives the listing another row besides the seed folder.
        File other = new File(storage, "Download/other");
        assertTrue(other.mkdirs() || other.isDirectory());
        PickBtFileActivity picker = Robolectric.buildActivity(PickBtFileActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.bt_schedule_list);
        open(list, storage.getAbsolutePath());
        open(list, new File(storage, "Download").getAbsolutePath());

        // The seed folder's position is taken before the other folder's row is awaited, and the
        // tap uses that earlier position; the seed showing up afterwards proves the tap opened the
        // seed folder.
        int row = waitForRow(list, "FILE_PATH", seed.getParent());
        // the other folder's row is drawn last, as after a scroll
        assertTrue(waitForRow(list, "FILE_PATH", other.getAbsolutePath()) >= 0);
        list.performItemClick(null, row, row);

        assertTrue(waitForRow(list, "FILE_PATH", seed.getAbsolutePath()) >= 0);
    }

    @Test
    public void theScanStartedFromThePickerListsTheSeedsItFinds() throws Exception {
        // Stored and committed before the picker is built, so both screens read the auto-scan
        // setting as on.
        ConfigStore.getInstance().putBoolean("is_auto_scan_bt_file", true);
        ConfigStore.getInstance().commit();
        PickBtFileActivity picker = Robolectric.buildActivity(PickBtFileActivity.class).setup().get();
        picker.findViewById(R.id.start_auto_scan).performClick();
        // The picker's scan button starts ScanBtFileActivity, and the test builds that screen from
        // the same intent.
        Intent scanIntent = shadowOf(picker).getNextStartedActivity();
        assertNotNull(scanIntent);
        assertEquals(ScanBtFileActivity.class.getName(), scanIntent.getComponent().getClassName());

        // not made visible: the spinner shown while scanning turns without end
        ScanBtFileActivity scan = Robolectric.buildActivity(ScanBtFileActivity.class, scanIntent)
                .create().start().resume().get();
        // a scan was done before on this device: it waits for the user to start one
        assertEquals(View.VISIBLE, scan.mStartAutoScan.getVisibility());
        // the screen's first load ends before the scan, so the scan's change reaches its cursor
        ScanBtFileAdapter rows = org.robolectric.util.ReflectionHelpers.getField(scan, "mListAdapter");
        // Polls for up to about 5 s until the first load has given the adapter a cursor.
        for (int i = 0; i < 200 && rows.getCursor() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Starting the scan sets mIsScanning at once; the loop below waits up to about 10 s for it
        // to clear.
        scan.mStartAutoScan.performClick();
        assertTrue(scan.mIsScanning);
        ListView list = (ListView) scan.findViewById(android.R.id.list);
        for (int i = 0; i < 400 && scan.mIsScanning; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        int row = waitForRow(list, "local_path", seed.getAbsolutePath());

        // The failure message gathers the scan state, the counts, whether the seed exists and the
        // primary directory, to tell a missed scan from a missing file.
        assertTrue("no row for the seed: scanning=" + scan.mIsScanning + " count=" + scan.mFileCount + " adapter="
                + (list.getAdapter() == null ? -1 : list.getAdapter().getCount()) + " seed=" + seed.exists()
                + " primary=" + DeviceFileCache.getInstance(app).getPrimaryDirectory(), row >= 0);
        // One row only: notes.txt in the same folder is not listed.
        assertEquals(1, list.getAdapter().getCount());
        // Once the scan ends, its start button is shown again.
        assertEquals(View.VISIBLE, scan.mStartAutoScan.getVisibility());
        // Tapping the found seed starts the same upload dialog as the picker, with the seed's file
        // URI.
        list.performItemClick(null, row, row);
        Intent upload = shadowOf(scan).getNextStartedActivity();
        assertNotNull(upload);
        assertEquals(BTDownloadDialogActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(Uri.fromFile(seed), upload.getData());
    }
}
