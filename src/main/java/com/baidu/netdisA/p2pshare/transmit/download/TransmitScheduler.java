/*
 * Runs received transfers one at a time. A content observer on the receive-scheduler URI calls
 * schedule on a handler thread, which takes the next queued transfer row, builds its task, marks
 * it in progress, and posts a SchedulerRunnable to a single-thread executor that runs the
 * download. While the current task is in progress and its row still reads state 1, nothing
 * changes; otherwise the current task is cancelled before the next is picked. start registers the
 * observer once, and stop cancels the current task, quits the handler thread, unregisters and
 * shuts the executor down.
 */
package com.baidu.netdisA.p2pshare.transmit.download;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.p2pshare.provider.TransmissionContract;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransmitScheduler {
    /**
     * After a cancel, state moves from PREPARED to WAITING at the end of that pass, and the next
     * pass sleeps 1 second and resets it to 0.
     */
    public static int STATE_PREPARED = 1;
    public static int STATE_WAITING = 2;

    private Context context;
    private TransferDao database;
    private ExecutorService executor;
    /**
     * Package-private so SchedulerRunnable can read it; written on the handler thread and read on
     * the executor thread.
     */
    TransmitTask currentTask;
    private boolean started = false;
    private Handler handler;
    private ScheduleObserver observer;
    private int state = 0;

    private int type = 1;


    public TransmitScheduler(int type) {
        this.type = type;
        context = NetDiskApplication.getAppContext();
        database = new TransferDao(type);
        executor = Executors.newSingleThreadExecutor();
    }

    private TransmitTask createTask(int fileCategory) {
        // Type 2 always yields DataLineTransmitTask; for other types a directory category yields a
        // folder task and anything else a single-file task.
        return type == 2 ? new DataLineTransmitTask(context) : CloudFileContract.isDirectory(fileCategory) ? new CloudFileTransmitTask(context) : new HttpDownloadTask(context);
    }

    private TransmitTask createTaskFromCursor(Cursor mCursor){
        TransmitTask newTask = null;
        // The cursor is closed whether or not it has a row, and null is returned when it is empty.
        if (CursorUtils.hasRow(mCursor)) {
            newTask = createTask(mCursor.getInt(7));
            newTask.loadFromCursor(mCursor);
            // Writes state 1 and broadcasts the start before the download is even posted.
            newTask.markPending();
        }
        CursorUtils.closeQuietly(mCursor);
        return newTask;
    }

    private void registerObserver() {
        HandlerThread handlerThread = new HandlerThread("P2PReceiveScheduler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        observer = new ScheduleObserver(this, handler);
        String uid = AccountUtils.getInstance().getUid();
        Uri uri = TransmissionContract.buildReceiveSchedulerUri(type, uid);
        context.getContentResolver().registerContentObserver(uri, true, observer);
    }

    final void schedule() {
        TransmitTask newTask;
        if (currentTask != null && currentTask.isPending()) {
            // The row still shows in progress, so the running task is kept; any other stored state
            // cancels it.
            if (database.getTransferState(context, currentTask.getTaskId()) == 1) {
                return;
            }
            currentTask.cancel();
            state = STATE_PREPARED;
        }
        if (state == STATE_WAITING) {
            // Blocks the handler thread for 1 second before the next row is queried.
            SystemClock.sleep(1000);
            state = 0;
        }

        Cursor mCursor = database.queryTransfers(context);
        newTask = createTaskFromCursor(mCursor);
        currentTask = newTask;
        if (currentTask != null) {
            new StringBuilder("schdule ").append(currentTask.directoryId);
        }
        if (state == STATE_PREPARED) {
            state = STATE_WAITING;
        }
        // Posted even when no task was found; the runnable then does nothing.
        postSchedule();
    }

    public void stop() {
        TransmitTask task = currentTask;
        if (task != null) {
            task.cancel();
        }
        if (handler != null) {
            // Quitting the looper ends the handler thread; a later start creates a new one.
            handler.getLooper().quit();
        }

        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        // shutdown still lets runnables already queued run.
        executor.shutdown();
        started = false;
    }

    public void postSchedule() {
        if (executor != null && !executor.isShutdown()) {
            executor.execute(new SchedulerRunnable(this));
        }
    }

    public void start() {
        if (!started) {
            started = true;
            // A shut-down executor can't accept work, so a restart needs a new one.
            if (executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
            registerObserver();
        }
    }
}
