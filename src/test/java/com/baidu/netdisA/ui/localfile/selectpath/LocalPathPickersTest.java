/*
 * Tests the two local folder pickers end to end under Robolectric. setUp signs in, marks external
 * storage mounted, creates a small folder tree (Download, Movies with one file, Notes/old with one
 * file) and refreshes the device file cache. Each test opens a picker, taps into the storage row
 * and its folders at positions found through waitForRow, then picks a row's selector and checks
 * the OK button's state. It then reads the result the finishing activity hands back. The settings
 * test also feeds that result to the settings screen and checks the stored default directory,
 * which tearDown removes again.
 */
package com.baidu.netdisA.ui.localfile.selectpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * The local folder pickers: the download folder picker the settings open, and the backup folder
 * picker of the file backup list. Both list the storage first, then its folders.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPathPickersTest {

    private Application app;

    private File storage;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        storage = Environment.getExternalStorageDirectory();
        // Both the per-path and the default storage state are set to mounted, so code asking
        // either way sees the storage.
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Either a fresh mkdirs or an existing folder passes, so a tree left by an earlier test
        // does not fail the setup.
        assertTrue(new File(storage, "Download").mkdirs() || new File(storage, "Download").isDirectory());
        assertTrue(new File(storage, "Movies").mkdirs() || new File(storage, "Movies").isDirectory());
        new File(storage, "Movies/m.mp4").createNewFile();
        assertTrue(new File(storage, "Notes/old").mkdirs() || new File(storage, "Notes/old").isDirectory());
        new File(storage, "Notes/old/n.txt").createNewFile();
        // Runs last in setUp, so the refresh happens with storage mounted and all folders and
        // files already on disk.
        DeviceFileCache.refresh(app);
    }

    @After
    public void tearDown() {
        // the folder picked from the settings stays in the account's store, which outlives the test
        PersonalConfigStore.getInstance().remove("default_directory");
        PersonalConfigStore.getInstance().commit();
    }

    /** Waits until the list shows a row for path and returns its position. */
    private static int waitForRow(ListView list, String path) throws InterruptedException {
        // Each of up to 200 rounds idles the main looper, scans every adapter item as a cursor and
        // compares its FILE_PATH column exactly, then sleeps 25 ms. After about five seconds
        // without a match it returns -1, which callers check. A null adapter just counts as no
        // match for that round.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            ListAdapter adapter = list.getAdapter();
            for (int position = 0; adapter != null && position < adapter.getCount(); position++) {
                Cursor row = (Cursor) adapter.getItem(position);
                if (path.equals(row.getString(row.getColumnIndex("FILE_PATH")))) {
                    return position;
                }
            }
            Thread.sleep(25);
        }
        return -1;
    }

    /** Opens the storage row shown at the root, as a tap on it does. */
    private static void openStorage(ListView list, String storagePath) throws InterruptedException {
        int row = waitForRow(list, storagePath);
        assertTrue("no storage row", row >= 0);
        // A null view is enough here; the row's position doubles as its id.
        list.performItemClick(null, row, row);
    }

    /** Taps the selector of the row, as the user picks a folder. */
    private static void pick(ListView list, int position) {
        // The click goes to the R.id.item child of a row view newly built by the adapter, not the
        // row on screen, and then the looper runs so the picker can react.
        list.getAdapter().getView(position, null, list).findViewById(R.id.item).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theDownloadFolderPickedFromTheSettingsBecomesTheDefaultDirectory() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings row starts the download picker for a result; the test takes that intent and
        // builds the picker from it itself, because Robolectric does not launch started
        // activities.
        settings.findViewById(R.id.default_directory).performClick();
        ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        assertNotNull(open);
        assertEquals(DownloadPathPickActivity.class.getName(), open.intent.getComponent().getClassName());

        DownloadPathPickActivity picker = Robolectric.buildActivity(DownloadPathPickActivity.class, open.intent)
                .setup().get();
        ListView list = (ListView) picker.findViewById(R.id.file_list_view);
        openStorage(list, storage.getAbsolutePath());
        String movies = new File(storage, "Movies").getAbsolutePath();
        int row = waitForRow(list, movies);
        assertTrue(row >= 0);
        // OK stays disabled until a folder is picked.
        assertFalse(picker.findViewById(R.id.select_ok_btn).isEnabled());

        pick(list, row);
        assertTrue(picker.findViewById(R.id.select_ok_btn).isEnabled());
        picker.findViewById(R.id.select_ok_btn).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Robolectric delivers no result on its own, so the picker's result intent is passed back
        // to settings by hand; settings then stores the picked path under default_directory.
        shadowOf(settings).receiveResult(open.intent, Activity.RESULT_OK, result);
        assertEquals(movies, PersonalConfigStore.getInstance().getString("default_directory"));
    }

    @Test
    public void theBackupPickerRefusesAFolderInsideAnAddedOneAndHandsBackAnother() throws Exception {
        String notes = new File(storage, "Notes").getAbsolutePath();
        ArrayList<String> added = new ArrayList<String>();
        added.add(notes);
        // ADDED_PATHS lists folders already added for backup; here that is only Notes, so
        // Notes/old lies inside an added folder.
        Intent open = new Intent(app, BackupPathPickActivity.class)
                .setAction("com.baidu.netdisA.PICK_DIRECTORY_FOR_READ")
                .putStringArrayListExtra(BackupPathPickActivity.ADDED_PATHS, added);
        BackupPathPickActivity picker = Robolectric.buildActivity(BackupPathPickActivity.class, open)
                .setup().get();
        ListView list = (ListView) picker.findViewById(R.id.file_list_view);
        openStorage(list, storage.getAbsolutePath());
        int notesRow = waitForRow(list, notes);
        assertTrue(notesRow >= 0);
        // into the folder already added for backup
        list.performItemClick(null, notesRow, notesRow);
        String old = new File(notes, "old").getAbsolutePath();
        int oldRow = waitForRow(list, old);
        assertTrue(oldRow >= 0);

        // Picking a folder inside an added one shows the backup_cancel_this toast and leaves OK
        // disabled.
        pick(list, oldRow);

        assertEquals(app.getString(R.string.backup_cancel_this), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.findViewById(R.id.select_ok_btn).isEnabled());

        // Back leaves Notes for the storage level, where Movies is listed and can be picked.
        picker.onBackPressed();
        String movies = new File(storage, "Movies").getAbsolutePath();
        int moviesRow = waitForRow(list, movies);
        assertTrue(moviesRow >= 0);
        pick(list, moviesRow);
        assertTrue(picker.findViewById(R.id.select_ok_btn).isEnabled());
        picker.findViewById(R.id.select_ok_btn).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The backup picker hands the folder back as a file uri in the result's data, so only the
        // paths are compared.
        assertEquals(Uri.fromFile(new File(movies)).getPath(), shadowOf(picker).getResultIntent().getData().getPath());
    }

    @Test
    public void aFolderLeftByAJumpUpThePathShowsItsNewFoldersWhenOpenedAgain() throws Exception {
        Intent open = new Intent(app, BackupPathPickActivity.class)
                .setAction("com.baidu.netdisA.PICK_DIRECTORY_FOR_READ");
        BackupPathPickActivity picker = Robolectric.buildActivity(BackupPathPickActivity.class, open)
                .setup().get();
        ListView list = (ListView) picker.findViewById(R.id.file_list_view);
        openStorage(list, storage.getAbsolutePath());
        String notes = new File(storage, "Notes").getAbsolutePath();
        int notesRow = waitForRow(list, notes);
        list.performItemClick(null, notesRow, notesRow);
        String old = new File(notes, "old").getAbsolutePath();
        int oldRow = waitForRow(list, old);
        list.performItemClick(null, oldRow, oldRow);
        ShadowLooper.idleMainLooper();

        // the path bar's storage entry, two levels up
        picker.mContainerFragment.onFolderItemClicked(null, storage.getAbsolutePath());
        // Notes/added is made only after Notes was left, so finding it when Notes is opened again
        // shows the listing is read anew rather than kept from the first visit.
        File added = new File(notes, "added");
        assertTrue(added.mkdirs());
        notesRow = waitForRow(list, notes);
        assertTrue(notesRow >= 0);
        list.performItemClick(null, notesRow, notesRow);

        assertTrue(waitForRow(list, added.getAbsolutePath()) >= 0);
    }
}
