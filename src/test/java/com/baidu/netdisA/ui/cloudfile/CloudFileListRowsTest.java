/*
 * Renders the recycle bin list and the folder picker list under Robolectric from hand-built
 * cursors, then checks the first rows' type, text and checked state. Each fragment gets its rows
 * straight through onLoadFinished, with a loader that is never started. setUp signs a test account
 * in before each test, and firstRow lays the list out at a fixed size so its row views exist. The
 * values in each cursor row follow the column order of the contract projection the cursor is built
 * on.
 */
package com.baidu.netdisA.ui.cloudfile;

import static com.baidu.netdisA.SignedInServerTest.longPress;
import static com.baidu.netdisA.SignedInServerTest.shownRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.database.MatrixCursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.ui.widget.CheckableItemLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The rows of the recycle bin list and of the folder picker list: each row is the checkable item
 * its adapter binds, and the list's choice marks it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFileListRowsTest {

    /**
     * The Robolectric application, set in setUp before any activity is built; it is used for
     * string lookups and for the loaders.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app-wide static context is pointed at the Robolectric application before anything
        // reads it.
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        // Sign-in happens before any activity is built, so screens that need a signed-in account
        // can start.
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
    }

    /**
     * A ListView creates its row views only during layout, so the list is measured and laid out at
     * an exact 480 by 800 before the row is read.
     */
    private static View firstRow(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Converts the first data row's position to a child index: with one header and first
        // visible position 0, the header count minus that position gives child 1.
        return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    @Test
    public void aDeletedFileShowsInTheRecycleBinAndALongPressChecksIt() {
        // setup() takes the activity through create, start and resume, so the fragment is already
        // attached under its tag.
        RecycleBinActivity activity = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        RecycleBinFragment fragment = (RecycleBinFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RecycleBinFragment");
        // One deleted file in RecycleBinQuery column order; its last value, 7, is the number the
        // status text is expected to show through recycle_keep_days.
        MatrixCursor rows = new MatrixCursor(CloudFileContract.RecycleBinQuery.PROJECTION);
        rows.addRow(new Object[] { 1L, 88L, 0, 0, 2048L, 0L, 1500000000L, 0L, 0L, "/old.txt", "",
                "old.txt", "md5", 0, "/", 4, "", "", 7 });
        // The fragment takes an ObjectCursor, so the MatrixCursor is wrapped with FileWrapper's
        // factory, and the loader passed is a fresh, unstarted one.
        fragment.onLoadFinished(new Loader<ObjectCursor>(app), new ObjectCursor(rows, FileWrapper.FACTORY));

        ListView list = fragment.mListView;
        View row = firstRow(list);
        assertTrue(row instanceof CheckableItemLayout);
        assertEquals(app.getString(R.string.recycle_keep_days, 7),
                ((TextView) row.findViewById(R.id.recycle_bin_item_status)).getText().toString());

        // Holds the shown row at list position header count, which is the first data row.
        longPress(shownRow(list, list.getHeaderViewsCount()));
        // The row is fetched again after a fresh layout, because the list rebinds its children
        // once the long press has switched its choice mode.
        row = firstRow(list);
        assertEquals(ListView.CHOICE_MODE_MULTIPLE, ((CheckableItemLayout) row).getChoiceMode());
        assertTrue(((Checkable) row).isChecked());
        // In multiple choice mode the row's own button1 is hidden.
        assertEquals(View.GONE, row.findViewById(android.R.id.button1).getVisibility());
    }

    @Test
    public void aFileRowOfTheFolderPickerIsCheckedWhenTappedAndAFolderRowIsNot() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FileListFragment fragment = new FileListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit() only schedules the transaction, and executing it now gives the fragment its
        // view before getView is called below.
        activity.getSupportFragmentManager().executePendingTransactions();
        // A file row, then a folder row named Docs, both in Query column order.
        MatrixCursor rows = new MatrixCursor(CloudFileContract.Query.PROJECTION);
        rows.addRow(new Object[] { 1L, 77L, 0, 0, 2048L, 0L, 1500000000L, 0L, 0L, "/notes.txt", "",
                "notes.txt", "md5", 0, "/", 4 });
        rows.addRow(new Object[] { 2L, 78L, 0, 1, 0L, 0L, 1500000000L, 0L, 0L, "/Docs", "",
                "Docs", "", 0, "/", 6 });
        Loader<android.database.Cursor> loader = new Loader<android.database.Cursor>(app);
        // registerListener stores this id on the loader, so onLoadFinished sees a loader whose
        // getId is the hash of "/"; a null listener is passed.
        loader.registerListener("/".hashCode(), null);
        fragment.onLoadFinished(loader, rows);

        ListView list = (ListView) fragment.getView().findViewById(R.id.file_list);
        View fileRow = firstRow(list);
        // With no header in this list, child 1 is the second data row, Docs.
        View folderRow = list.getChildAt(1);
        assertTrue(fileRow instanceof CheckableItemLayout);
        assertEquals("notes.txt", ((TextView) fileRow.findViewById(R.id.cloudfile_list_item_title)).getText().toString());
        // The folder row's choice mode is NONE, so a tap cannot check it.
        assertEquals(AbsListView.CHOICE_MODE_NONE, ((CheckableItemLayout) folderRow).getChoiceMode());

        // Clicks the file row at adapter position 0, with id 1L, the same value as that row's
        // first column.
        list.performItemClick(fileRow, 0, 1L);
        fileRow = firstRow(list);
        assertTrue(((Checkable) fileRow).isChecked());
        assertTrue(fragment.getView().findViewById(R.id.confirm).isEnabled());
        // After the tap the folder row is still unchecked: only the file took the choice.
        assertFalse(((Checkable) list.getChildAt(1)).isChecked());
    }
}
