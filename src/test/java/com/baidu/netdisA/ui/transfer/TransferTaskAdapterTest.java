/*
 * Checks what a tap on a download row does to the task's stored state. Each test stores one task
 * in the account's download table and queries it with the columns the list uses for that group:
 * the processing query for group 109, the failed query for group 106. It hands that cursor to the
 * adapter under the group id, builds and clicks the first child view, and reads the result back
 * from the table by local path.
 */
package com.baidu.netdisA.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.provider.FileSystemProvider;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The download list: a tap on a running row stops that download (state 105), a tap on a failed
 * row queues it again as a new waiting row (100), through the account's download table.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTaskAdapterTest {

    private static final String BDUSS = "TESTBDUSS";

    private Context context;

    @Before
    public void setUp() throws Exception {
        // The provider's authority is the package name the application records at start.
        AppBuildInfo.packageName = "com.baidu.netdisA";
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        // The sign-in asks the app service for the account check, which needs its class.
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn(BDUSS, "4242", "tester");
        Robolectric.setupContentProvider(FileSystemProvider.class, context.getPackageName());
    }

    /**
     * Returns the new row's id, parsed from the URI the insert returns, so a test can tell the
     * original row from a replacement.
     */
    private long storeTask(String localUrl, int state) {
        ContentValues values = new ContentValues();
        values.put("local_url", localUrl);
        values.put("remote_url", "/docs/" + localUrl.substring(localUrl.lastIndexOf('/') + 1));
        values.put("state", state);
        values.put("size", 2048L);
        values.put("offset_size", 512L);
        values.put("type", 0);
        values.put("transmitter_type", "1");
        Uri uri = context.getContentResolver().insert(DownloadTasks.allUriWithBduss(BDUSS), values);
        assertNotNull(uri);
        return ContentUris.parseId(uri);
    }

    /**
     * Asserts that a row with this local path exists and returns the state of the first match.
     */
    private int stateOf(String localUrl) {
        Cursor cursor = context.getContentResolver().query(DownloadTasks.allUriWithBduss(BDUSS),
                new String[] {"state"}, "local_url=?", new String[] {localUrl}, null);
        try {
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Binds the first row of the group as the list does and taps it.
     */
    private static void tapFirstRow(TransferTaskAdapter adapter, int groupId, Cursor cursor, Context context) {
        // Assigns the cursor to the group with this id; the assertion checks that it became group
        // position 0, so child (0, 0) is its first task.
        adapter.setGroupCursor(groupId, cursor);
        assertEquals(groupId, (int) adapter.getGroupId(0));
        // Passes no view to reuse, as the list does for a fresh row, then clicks the item layout
        // that receives the tap.
        View row = adapter.getChildView(0, 0, false, null, new FrameLayout(context));
        row.findViewById(R.id.transfer_child_item_layout).performClick();
    }

    @Test
    public void tappingARunningDownloadStopsIt() {
        storeTask("/sdcard/netdisk/docs/a.txt", 104);
        Cursor cursor = context.getContentResolver().query(DownloadTasks.processingNotifyUri(BDUSS),
                DownloadTasks.ProcessingQuery.processingDownloadColumns, null, null, null);
        // The adapter gets its rows only through setGroupCursor in tapFirstRow.
        TransferTaskAdapter adapter = new TransferTaskAdapter(context, null);

        tapFirstRow(adapter, 109, cursor, context);

        assertEquals(105, stateOf("/sdcard/netdisk/docs/a.txt"));
    }

    @Test
    public void tappingAFailedDownloadQueuesItAgainAsANewRow() {
        long oldId = storeTask("/sdcard/netdisk/docs/b.txt", 106);
        Cursor cursor = context.getContentResolver().query(DownloadTasks.failedUriWithBduss(BDUSS),
                DownloadTasks.FailedQuery.failedDownloadColumns, null, null, null);
        TransferTaskAdapter adapter = new TransferTaskAdapter(context, null);

        tapFirstRow(adapter, 106, cursor, context);

        // Same path, now at 100, and still exactly one row in the table, but under a new id. The
        // failed row was replaced, not updated in place.
        assertEquals(100, stateOf("/sdcard/netdisk/docs/b.txt"));
        Cursor rows = context.getContentResolver().query(DownloadTasks.allUriWithBduss(BDUSS),
                new String[] {"_id"}, null, null, null);
        try {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertTrue(rows.getLong(0) != oldId);
        } finally {
            rows.close();
        }
    }
}
