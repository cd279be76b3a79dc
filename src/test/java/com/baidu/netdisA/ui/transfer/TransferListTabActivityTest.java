/*
 * Drives the transfer list screen under Robolectric against a real content provider. Each test
 * stores task rows in the account's download and upload tables, builds the activity, and then
 * waits for the list's loaders. It waits by polling with short sleeps while idling the main
 * looper. Checks then go through the adapter (counts, selection, the delete operation), through
 * the laid-out views, or through the activity that was started. One account key is used both to
 * sign in and to build every table URI, so the rows stored here belong to the signed-in account.
 * setUp must run before any content-resolver call, because it registers the provider.
 */
package com.baidu.netdisA.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.SignedInServerTest.longPress;
import static com.baidu.netdisA.SignedInServerTest.shownRow;
import static com.baidu.netdisA.SignedInServerTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.p2pshare.ui.P2PShareActivity;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.provider.FileSystemProvider;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The transfer list screen opens on the download tab, which lists the account's download tasks
 * from its table; deleting the selected ones (asked in a dialog from the edit bar) removes their rows.
 * Each tab lists failed and running tasks under titles that name them.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferListTabActivityTest {

    /**
     * Account key passed to sign-in and to every table URI, so stored rows and the screen's
     * queries refer to the same account.
     */
    private static final String BDUSS = "TESTBDUSS";

    private Context context;

    @Before
    public void setUp() throws Exception {
        AppBuildInfo.packageName = "com.baidu.netdisA";
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn(BDUSS, "4242", "tester");
        // Registers the provider under the package name as its authority; the inserts in storeTask
        // and the screen's loaders depend on this, so it must come before either runs.
        Robolectric.setupContentProvider(FileSystemProvider.class, context.getPackageName());
    }

    /**
     * Stores the same task twice, once in the download table and once through the processing
     * upload URI, so either tab finds one row per call.
     */
    private void storeTask(String localUrl, int state) {
        ContentValues values = new ContentValues();
        values.put("local_url", localUrl);
        values.put("remote_url", "/docs/" + localUrl.substring(localUrl.lastIndexOf('/') + 1));
        values.put("state", state);
        values.put("size", 2048L);
        // Only state 110 is stored as fully transferred (2048 of 2048 bytes); every other state
        // stops at 512.
        values.put("offset_size", state == 110 ? 2048L : 512L);
        values.put("type", 0);
        values.put("transmitter_type", "1");
        // A rate of 130806 is what a running row later shows as 127.74KB/s: 130806 / 1024 =
        // 127.74.
        values.put("rate", 130806L);
        assertNotNull(context.getContentResolver().insert(DownloadTasks.allUriWithBduss(BDUSS), values));
        // The upload insert reuses the same values minus transmitter_type, which only the download
        // row carries.
        values.remove("transmitter_type");
        assertNotNull(context.getContentResolver().insert(UploadTasks.processingUriWithNotify(BDUSS, true), values));
    }

    /**
     * Counts every download row of the account; the delete tests expect this to reach zero.
     */
    private int taskCount() {
        Cursor cursor = context.getContentResolver().query(DownloadTasks.allUriWithBduss(BDUSS),
                new String[] {"_id"}, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** The transfer list's adapter once its loaders (on their own threads) have listed this many tasks. */
    private static BaseTransferAdapter loaded(TransferListFragment page, int tasks) throws InterruptedException {
        // Finds the list through the fragment's own list id, so the same helper serves both the
        // download tab and the upload tab.
        ExpandableListView list = (ExpandableListView) page.getView().findViewById(page.getListViewId());
        BaseTransferAdapter adapter = (BaseTransferAdapter) list.getExpandableListAdapter();
        // Polls up to 200 rounds of 25 ms (about 5 s) until at least this many child rows are
        // counted. Each round idles the main looper so that loader results can be delivered. On
        // timeout it still returns the adapter, which leaves the count for the caller to assert.
        for (int i = 0; i < 200 && adapter.getTotalChildCount() < tasks; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return adapter;
    }

    @Test
    public void downloadTabListsTheTasksAndDeletesTheSelectedOnes() throws Exception {
        // One task at 110 and one at 105; the tab must list both states, as the count of 2 shows.
        storeTask("/sdcard/netdisk/docs/done.txt", 110);
        storeTask("/sdcard/netdisk/docs/paused.txt", 105);

        // setup() takes the activity through create, start and resume, so the first tab's fragment
        // already exists when it is read.
        TransferListTabActivity activity = Robolectric.buildActivity(TransferListTabActivity.class).setup().get();

        Fragment page = activity.getCurrentFragment();
        assertTrue(page instanceof DownloadListFragment);
        DownloadListFragment downloads = (DownloadListFragment) page;
        BaseTransferAdapter adapter = loaded(downloads, 2);
        assertEquals(2, adapter.getTotalChildCount());

        adapter.selectAll();
        assertEquals(2, adapter.getSelectedCount());
        // For the multi-delete action, operateTask returns 105 here; the rows must then be gone
        // from the table itself, not only from the list.
        assertEquals(105, downloads.operateTask(TransferListFragment.MULTI_DELETE_TASK));

        assertEquals(0, taskCount());
    }

    @Test
    public void tappingDeleteAsksWhetherTheFilesGoTooAndDeletesTheTasks() throws Exception {
        storeTask("/sdcard/netdisk/docs/done.txt", 110);
        TransferListTabActivity activity = Robolectric.buildActivity(TransferListTabActivity.class).setup().get();
        DownloadListFragment downloads = (DownloadListFragment) activity.getCurrentFragment();
        loaded(downloads, 1);
        // Index 1 because the first shown row is the group title, as shown() lists titles before
        // their tasks. The long press selects the task, so the edit bar's delete button can be
        // tapped next.
        longPress(shownRow((ExpandableListView) downloads.getView().findViewById(downloads.getListViewId()), 1));

        tap(downloads.getView().findViewById(R.id.btn_edit_tools_delete));

        // The latest dialog is the one the delete button opened.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        CheckBox withFiles = (CheckBox) ask.findViewById(R.id.dialog_checkBox);
        assertEquals(View.VISIBLE, withFiles.getVisibility());
        assertEquals(context.getString(R.string.transfer_delete_with_files), withFiles.getText().toString());
        // its words in the dialog theme's own (light) text colour, which reads on the dialog's dark window
        assertEquals(ask.getContext().obtainStyledAttributes(new int[] {android.R.attr.textColorPrimary}).getColor(0, 0),
                withFiles.getCurrentTextColor());
        // the question, then the box, then the buttons, top to bottom
        TextView question = (TextView) ((View) withFiles.getParent()).findViewById(R.id.dialog_message);
        assertEquals(context.getString(R.string.transfer_delete_message), question.getText().toString());
        View ok = ask.findViewById(R.id.dialog_first_btn);
        // Compares the window y positions from top(); the question must also be shown, not merely
        // present in the layout.
        assertTrue(question.isShown() && top(question) < top(withFiles) && top(withFiles) < top(ok));
        // The first button confirms the delete with the box in its default state.
        tap(ok);
        // the delete job ends when its waiting dialog closes, not when the rows are gone: its last step
        // would otherwise reach the next test's main looper
        for (int i = 0; i < 200 && (taskCount() > 0 || ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Checked after the loop, because the loop can also end by running out of its 200 rounds.
        assertEquals(0, taskCount());
    }

    /**
     * getLocationInWindow fills x into index 0 and y into index 1; only y is needed to order views
     * top to bottom.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void sendingSelectedDownloadsToNearbyDevicesTakesTheFinishedFilesThatExist() throws Exception {
        // A file that really exists in app storage; gone.txt below is never created, so of the two
        // finished tasks only this one has a file.
        File present = new File(context.getFilesDir(), "done.txt");
        // Passes whether the file is created now or already exists.
        assertTrue(present.createNewFile() || present.exists());
        storeTask(present.getAbsolutePath(), 110);
        storeTask(new File(context.getFilesDir(), "gone.txt").getAbsolutePath(), 110);
        TransferListTabActivity activity = Robolectric.buildActivity(TransferListTabActivity.class).setup().get();
        DownloadListFragment downloads = (DownloadListFragment) activity.getCurrentFragment();
        // Both tasks are selected; the share must still keep only the one whose file exists.
        loaded(downloads, 2).selectAll();

        downloads.getView().findViewById(R.id.btn_edit_tools_p2p_share).performClick();

        // Polls up to 100 rounds of 20 ms, idling the main looper each round, because the share
        // activity may be started only after queued main-thread work has run.
        Intent share = null;
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(P2PShareActivity.class.getName(), share.getComponent().getClassName());
        // Exactly one path is expected in the list extra: the existing file's absolute path.
        assertEquals(Collections.singletonList(present.getAbsolutePath()),
                share.getStringArrayListExtra("com.baidu.netdisA.p2pshare.WANT_TO_TRANSFER_FILE_LIST"));
    }

    /** The group titles, names and statuses the list shows, top to bottom. */
    private static List<String> shown(TransferListFragment page, int tasks) throws InterruptedException {
        // Waits for the tasks, then measures and lays out the list at 480 by 1600. A ListView
        // creates its row views only during layout, so without this the child count would be zero.
        loaded(page, tasks);
        ExpandableListView list = (ExpandableListView) page.getView().findViewById(page.getListViewId());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> shown = new ArrayList<String>();
        // Walks the laid-out rows top to bottom and keeps visible, non-empty texts from the title,
        // name and status ids. findViewById returns null for ids a row lacks, and those are
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.transfer_group_name, R.id.name, R.id.status}) {
                TextView text = (TextView) list.getChildAt(i).findViewById(id);
                if (text != null && text.getVisibility() == View.VISIBLE && text.length() > 0) {
                    shown.add(text.getText().toString());
                }
            }
        }
        return shown;
    }

    @Test
    public void eachGroupIsTitledByItsTasksAndARunningTaskShowsItsSpeedPerSecond() throws Exception {
        // One running task and one failed task, each stored in both tables, so each tab gets one
        // of each.
        storeTask("/sdcard/netdisk/docs/running.txt", 104);
        storeTask("/sdcard/netdisk/docs/failed.txt", 106);

        TransferListTabActivity activity = Robolectric.buildActivity(TransferListTabActivity.class).setup().get();
        // The failed group comes first, then the running group. The running row's status is its
        // stored rate: 130806 / 1024 = 127.74KB/s.
        assertEquals(Arrays.asList("Failed (1)", "failed.txt", "Downloading (1)", "running.txt", "127.74KB/s"),
                shown((TransferListFragment) activity.getCurrentFragment(), 2));

        // The upload tab intent opens the screen on the upload tab, which shows the same two tasks
        // from the upload table under an Uploading title.
        activity = Robolectric.buildActivity(TransferListTabActivity.class,
                TransferListTabActivity.getUploadTabIntent(context)).setup().get();
        assertEquals(Arrays.asList("Failed (1)", "failed.txt", "Uploading (1)", "running.txt", "127.74KB/s"),
                shown((TransferListFragment) activity.getCurrentFragment(), 2));
    }
}
