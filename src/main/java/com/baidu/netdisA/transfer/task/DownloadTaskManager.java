/*
 * Manages one account's download task rows through the content resolver: starting, pausing,
 * resuming, stopping, restarting and removing tasks, counting them and notifying observers. Start
 * requests are wrapped in runnables that run one at a time, in submission order, on a single
 * worker thread shared by all managers. Those runnables call back into markWaiting, getUrlToIdMap
 * and notifyTasksChanged. Tasks are addressed by _id and moved between numeric states such as 100,
 * 104, 105 and 106.
 */
package com.baidu.netdisA.transfer.task;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.storage.DownloadTaskDao;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTaskManager {

    /**
     * Shared by every manager and created on first use or after a shutdown. Its single thread
     * keeps the start runnables from overlapping.
     */
    private static ExecutorService executor;

    final String accountName;
    private final DownloadTaskDao storage;
    private final Uri tasksUri;
    final String userIdKey;

    /**
     * A null or empty key or account name becomes an empty string, and the DAO and tasks URI are
     * built from the normalized key.
     */
    public DownloadTaskManager(String userIdKey, String accountName) {
        this.userIdKey = TextUtils.isEmpty(userIdKey) ? "" : userIdKey;
        this.accountName = TextUtils.isEmpty(accountName) ? "" : accountName;
        storage = new DownloadTaskDao(this.userIdKey);
        tasksUri = DownloadTasks.allUriWithBduss(this.userIdKey);
    }

    private void submitTask(Runnable task) {
        synchronized (DownloadTaskManager.class) {
            // A shut-down executor rejects new work, so it is replaced with a new one.
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
        }
        executor.execute(task);
    }

    /**
     * Sets state 100 on the given ids; for example, ids 3 and 7 give the selection _id IN(3,7).
     * The URI uses the current account's bduss rather than userIdKey. An empty collection leaves
     * the table untouched.
     */
    final void markWaiting(Collection<Integer> ids) {
        if (!ids.isEmpty()) {
            final ContentValues contentValues = new ContentValues(1);
            contentValues.put("state", 100);
            final String bduss = AccountUtils.getInstance().getBduss();
            final Uri uri = DownloadTasks.allUriWithBduss(bduss);
            final String selection = "_id IN(" + TextUtils.join(",", ids) + ")";
            BaseApplication.getAppContext().getContentResolver().update(uri, contentValues, selection, null);
        }
    }

    /**
     * The flag only decides whether schedulerUri is notified too; contentUri and processingUri are
     * always notified.
     */
    final void notifyTasksChanged(boolean markRunningTasksByPendings) {
        BaseApplication.getAppContext().getContentResolver().notifyChange(DownloadTasks.contentUri, null, false);
        BaseApplication.getAppContext().getContentResolver().notifyChange(DownloadTasks.processingUri, null, false);
        if (markRunningTasksByPendings) {
            BaseApplication.getAppContext().getContentResolver().notifyChange(DownloadTasks.schedulerUri, null, false);
        }
    }

    /**
     * Queued runnables that have not started are dropped and running ones are interrupted; the
     * next submit creates a fresh executor.
     */
    public static void shutdownExecutor() {
        synchronized (DownloadTaskManager.class) {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }

    }

    /**
     * Maps remote_url to _id for rows in state 100 or 104; when URLs repeat, the row read last
     * wins. A read error leaves the rows read so far, and countTasks runs whenever the query
     * returned a cursor.
     */
    final Map<String, Integer> getUrlToIdMap() {
        final String selection = "(state=104 OR state=100)";
        final Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(DownloadTasks.processingNotifyUri(AccountUtils.getInstance().getBduss()),
                new String[]{"_id", "remote_url"}, selection, null, null);
        Map<String, Integer> map = new HashMap<String, Integer>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    final int id = cursor.getInt(0);
                    final String remotePath = cursor.getString(1);
                    map.put(remotePath, id);
                }
            } catch (Exception e) {

            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            countTasks();
        }
        return map;
    }

    /**
     * Returns 0 when the query fails or returns no row.
     */
    public int countActiveTasks() {
        Cursor cursor = null;
        try {
            cursor = BaseApplication.getAppContext().getContentResolver().query(tasksUri,
                    new String[]{"COUNT(0)"},
                    "state=? OR state=?",
                    new String[]{"100", "104"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Sets state 105 and rate 0, but only when the row is in state 100 or 104; rows in other
     * states stay as they are.
     */
    public void markTaskStopped(final int id) {
        ContentValues values = new ContentValues(2);
        values.put("state", 105);
        values.put("rate", 0);
        BaseApplication.getAppContext().getContentResolver().update(DownloadTasks.allUriWithBduss(userIdKey), values, "_id=? AND (state=100 OR state=104)", new String[]{String.valueOf(id)});
    }

    /**
     * Each start method only queues a runnable, so it returns before any processor runs.
     */
    public void startDownload(IDownloadable downloadable, IDownloadProcessorFactory processorFactory, TaskResultReceiver receiver, int source) {
        submitTask(new SingleDownloadRunnable(this, processorFactory, downloadable, source, receiver));
    }

    /**
     * The delayed runnable queues a batch runnable of its own, which then runs after anything
     * already queued.
     */
    public void startDownloads(List<? extends IDownloadable> downloadables, IDownloadProcessorFactory processorFactory, int source) {
        submitTask(new DelayedStartRunnable(this, downloadables, processorFactory, source));
    }

    public void startDownloadsWithReceiver(List<? extends IDownloadable> downloadables, IDownloadProcessorFactory processorFactory, TaskResultReceiver receiver, int source) {
        submitTask(new BatchDownloadRunnable(this, downloadables, receiver, processorFactory, source));
    }

    public void removeTasks(List<Integer> ids, boolean deleteLocalFile) {
        storage.deleteTasksByIds(BaseApplication.getAppContext().getContentResolver(), deleteLocalFile, ids);
    }

    /**
     * Only the first id is used; with no ids, every row in state 106 is restarted. Each row is
     * copied, deleted and re-inserted with state 100, all in one applyBatch call.
     */
    public void restartTasks(long... whichId) {
        UrlReachabilityChecker.reset();
        String pausedTasksSelection = "state=106";
        if (whichId.length != 0) {
            pausedTasksSelection += " AND _id=" + whichId[0];
        }
        final Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(DownloadTasks.allUriWithBduss(userIdKey), new String[]{
                "_id",
                "local_url",
                "remote_url",
                "offset_size",
                "size",
                "type",
                "transmitter_type",
                "priority",
                "file_md5",
                "is_p2p_failed",
                "p2p_fgid",
                "is_p2p_task"
        }, pausedTasksSelection, null, null);
        if (cursor != null) {
            try {
                int count = cursor.getCount();
                // Capacity is one more than the number of rows, leaving room for the delete
                // operation that is put first.
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(count + 1);
                ArrayList<String> deleteIds = new ArrayList<String>(count);
                while (cursor.moveToNext()) {
                    deleteIds.add(String.valueOf(cursor.getInt(0)));

                    ContentValues contentValues = new ContentValues(12);
                    contentValues.put("local_url", cursor.getString(1));
                    contentValues.put("remote_url", cursor.getString(2));
                    contentValues.put("offset_size", cursor.getLong(3));
                    contentValues.put("size", cursor.getLong(4));
                    contentValues.put("type", cursor.getInt(5));
                    contentValues.put("transmitter_type", cursor.getString(6));
                    contentValues.put("priority", cursor.getInt(7));
                    contentValues.put("file_md5", cursor.getString(8));
                    contentValues.put("state", 100);
                    contentValues.put("is_p2p_failed", cursor.getInt(9));
                    contentValues.put("p2p_fgid", cursor.getString(10));
                    contentValues.put("is_p2p_task", cursor.getInt(11));
                    ContentProviderOperation op = ContentProviderOperation.newInsert(tasksUri).withValues(contentValues).build();
                    ops.add(op);
                }
                // the old rows are removed before the re-inserted copies are added
                ops.add(0, ContentProviderOperation.newDelete(DownloadTasks.uriWithDeleteFile(userIdKey, false)).withSelection("_id IN(" + TextUtils.join(",", deleteIds) + ")", null).build());
                // Errors from the batch are caught and ignored, so the caller does not learn
                // whether any task was restarted.
                BaseApplication.getAppContext().getContentResolver().applyBatch(TransferContract.AUTHORITY, ops);
            } catch (RemoteException e) {
            } catch (OperationApplicationException e) {
            } catch (Exception e) {
            } finally {
                cursor.close();
            }
        }
    }

    public void notifyTaskListChanged() {
        // Notifies only the scheduler URI; notifyTasksChanged also notifies the content and
        // processing URIs.
        BaseApplication.getAppContext().getContentResolver().notifyChange(DownloadTasks.schedulerUri, null, false);
    }


    /**
     * Resets the reachability checker and returns what the DAO's pauseRunningTasksByAlias reports
     * for this user.
     */
    public int countTasks() {
        UrlReachabilityChecker.reset();
        return storage.pauseRunningTasksByAlias(BaseApplication.getAppContext().getContentResolver());
    }

    public void resumeTask(int whichId) {
        // Sets the row to state 100 through the DAO; pauseTask does the same with state 104.
        storage.updateTaskState(BaseApplication.getAppContext().getContentResolver(), whichId, 100, 0);
    }

    /**
     * Records two statistics counters, then returns what the DAO's pauseRunningTasks reports.
     */
    public int pauseAllTasks() {
        UrlReachabilityChecker.reset();
        NetdiskStatisticsLog.updateCount("total_pause_download_all");
        NetdiskStatisticsLog.updateCount("filepause_all");
        return storage.pauseRunningTasks(BaseApplication.getAppContext().getContentResolver());
    }

    public void pauseTask(int whichId) {
        storage.updateTaskState(BaseApplication.getAppContext().getContentResolver(), whichId, 104, 0);
    }

    /**
     * The projection has no is_p2p_failed column, so the task keeps the inherited value for it,
     * and it is built with no rate limiter, calculator or agent. Returns null when no row matches
     * or reading fails.
     */
    public TransferTask getTask(int whichId) {
        final Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(DownloadTasks.allUriWithBduss(userIdKey),
                new String[]{"_id", "local_url", "transmitter_type", "state", "type", "size", "offset_size",
                        "remote_url", "date", "priority", "file_md5"},
                "_id=?", new String[]{String.valueOf(whichId)}, null);
        TransferTask task = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    task = new DownloadTask(cursor, null, userIdKey, accountName, null, null);
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
            }
        }
        return task;
    }

    public void clearAllTasks() {
        // Resets the reachability checker, then has the DAO requeue paused tasks.
        UrlReachabilityChecker.reset();
        storage.requeuePausedTasks(BaseApplication.getAppContext().getContentResolver());
    }
}
