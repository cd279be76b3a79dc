/*
 * Exercises TransferScheduler with a Loader whose rows come from TasksProvider. TasksProvider
 * serves the static ROWS list and records each update in UPDATES. Each test fills ROWS as (id,
 * local_url, state) and calls schedule() once or twice. It then checks which id was written back
 * with state 104 and how many files getFileCount() reports. RecordingTask gives null instead of a
 * transmitter, so the tests see only which rows are chosen and what is written. The statics are
 * shared between the provider and the tests and are reset in setUp.
 */
package com.baidu.netdisA.transfer.task;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scheduler against rows served by a small provider: which row it starts, what it writes back
 * and when it lets go of a task.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferSchedulerTest {

    private static final String AUTHORITY = "transferscheduler.test";

    /**
     * The content URI the Loader reports; its authority matches the one TasksProvider is
     * registered under.
     */
    private static final Uri TASKS = Uri.parse("content://" + AUTHORITY + "/tasks");

    /**
     * Rows as (id, local_url, state); the provider serves them in this order.
     */
    static final List<Object[]> ROWS = new ArrayList<Object[]>();

    /**
     * Each update as "state selection firstArg", e.g. "104 _id=? 2" when row 2 is set to 104.
     */
    static final List<String> UPDATES = new ArrayList<String>();

    /**
     * The next query's store is closed under its cursor, as an account change's clean-up closes it.
     */
    static boolean storeClosing;

    /**
     * Serves ROWS on every query except one flagged by storeClosing, and reports one changed row
     * for every update.
     */
    public static class TasksProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (storeClosing) {
                // The flag is cleared first, so only this query gets the closed store and the next
                // one sees ROWS again.
                storeClosing = false;
                // An in-memory database with an empty tasks table is closed right after the query,
                // so the returned cursor belongs to a closed store.
                SQLiteDatabase store = SQLiteDatabase.create(null);
                store.execSQL("CREATE TABLE tasks (_id INTEGER, local_url TEXT, state INTEGER)");
                Cursor rows = store.query("tasks", projection, null, null, null, null, null);
                store.close();
                return rows;
            }
            // The columns match the Loader's projection, and rows come out in list order.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "local_url", "state"});
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reads args[0], so each update is expected to carry at least one selection argument.
            UPDATES.add(values.getAsInteger("state") + " " + selection + " " + args[0]);
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Built directly from the cursor; createTransmitter returns null instead of a transmitter.
     */
    static class RecordingTask extends TransferTask {
        RecordingTask(Cursor cursor) {
            super(cursor);
        }

        @Override
        protected Transmitter createTransmitter(ContentResolver resolver, P2PCallbackImpl p2PCallback,
                OnP2PTaskListener onP2PTaskListener) {
            return null;
        }
    }

    static class Loader extends BaseTaskLoader {
        /**
         * Returned by isVideoUploadEnabled; one test sets it to false so video rows wait.
         */
        boolean videos = true;

        Loader(ContentResolver resolver) {
            super(resolver, "bduss", "uid");
        }

        @Override
        public Uri getContentUri() {
            return TASKS;
        }

        @Override
        public String[] getProjection() {
            return new String[]{"_id", "local_url", "state"};
        }

        @Override
        public TransferTask createTask(Context context, Cursor cursor, IRateLimitable rateLimiter,
                ITransferCalculable calculable, IMinosAgent minosAgent) {
            return new RecordingTask(cursor);
        }

        @Override
        public void bindTaskFields(TransferTask task, Cursor cursor) {
            // Copies only the state column onto the task.
            task.state = cursor.getInt(cursor.getColumnIndex("state"));
        }

        @Override
        public boolean isVideoUploadEnabled() {
            return videos;
        }
    }

    private Loader loader;

    private TransferScheduler scheduler;

    @Before
    public void setUp() {
        ROWS.clear();
        UPDATES.clear();
        storeClosing = false;
        // Registers a fresh provider under AUTHORITY, so the Loader's queries on TASKS reach
        // TasksProvider.
        Robolectric.setupContentProvider(TasksProvider.class, AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        loader = new Loader(context.getContentResolver());
        // Only the context and loader are supplied; every other collaborator is null.
        scheduler = TransferScheduler.createTask(context, loader, null, null, null, null, null);
    }

    @Test
    public void theFirstWaitingRowIsStartedAndMarkedRunning() {
        // Row 1 has state 110 and is passed over; row 2 is the first with 100, so it is set to
        // 104, and row 3 stays waiting, leaving one file in the scheduler.
        ROWS.add(new Object[]{1, "/sdcard/a.txt", 110});
        ROWS.add(new Object[]{2, "/sdcard/b.txt", 100});
        ROWS.add(new Object[]{3, "/sdcard/c.txt", 100});

        scheduler.schedule();

        assertEquals(1, scheduler.getFileCount());
        assertEquals("104 _id=? 2", UPDATES.get(0));
    }

    @Test
    public void videosWaitWhileTheAccountMayNotUploadThem() {
        // With videos off, movie.mp4 (id 4) is skipped and note.txt (id 5) is the one started.
        loader.videos = false;
        ROWS.add(new Object[]{4, "/sdcard/movie.mp4", 100});
        ROWS.add(new Object[]{5, "/sdcard/note.txt", 100});

        scheduler.schedule();

        assertEquals("104 _id=? 5", UPDATES.get(0));
    }

    @Test
    public void aTaskWhoseRowWasPausedIsStoppedAndTheNextOneStarts() {
        ROWS.add(new Object[]{6, "/sdcard/a.txt", 100});
        ROWS.add(new Object[]{7, "/sdcard/b.txt", 100});
        scheduler.schedule();
        // Row 6, started by the first pass, now reads 105; the second pass lets it go and starts
        // row 7, which is the second update.
        ROWS.set(0, new Object[]{6, "/sdcard/a.txt", 105});

        scheduler.schedule();

        assertEquals(2, UPDATES.size());
        assertEquals("104 _id=? 7", UPDATES.get(1));
    }

    @Test
    public void aRowAskedToRunAtOnceGoesBeforeTheWaitingOnes() {
        ROWS.add(new Object[]{9, "/sdcard/a.txt", 100});
        // Row 10 already holds 104 while row 9 waits with 100, so row 10 is started even though it
        // comes second.
        ROWS.add(new Object[]{10, "/sdcard/b.txt", 104});

        scheduler.schedule();

        assertEquals("104 _id=? 10", UPDATES.get(0));
    }

    @Test
    public void aScheduleWhoseStoreAnAccountChangeClosesStartsNothingAndTheNextOneRuns() {
        ROWS.add(new Object[]{11, "/sdcard/a.txt", 100});
        // The first schedule gets the closed store's cursor and starts nothing; the second query
        // sees ROWS and starts row 11.
        storeClosing = true;

        scheduler.schedule();

        assertEquals(0, scheduler.getFileCount());
        scheduler.schedule();
        assertEquals("104 _id=? 11", UPDATES.get(0));
    }

    @Test
    public void nothingRunsWhenNoRowWaits() {
        // The only row has state 106, which is not waiting, so nothing starts and nothing is
        // written.
        ROWS.add(new Object[]{8, "/sdcard/a.txt", 106});

        scheduler.schedule();

        assertEquals(0, scheduler.getFileCount());
        assertEquals(0, UPDATES.size());
    }
}
