/*
 * Manages one user's upload tasks through the content resolver, with every query scoped by userId.
 * It reads, counts, pauses, restarts and deletes task rows, and sends change notifications on the
 * upload-task URIs. New batches go to one static single-thread executor that all instances share,
 * so batches run one at a time in the order they were submitted. Each UploadBatchRunnable calls
 * back into queryExistingFileInfo and notifyTaskChanged on the manager that created it.
 */
package com.baidu.netdisA.transfer.task;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.localfile.utility.FilterType;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.transfer.base.IUploadInfoGenerator;
import com.baidu.netdisA.transfer.base.UploadItem;
import com.baidu.netdisA.transfer.storage.UploadTaskDao;
import com.baidu.netdisA.transfer.storage.db.AlbumUploadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadTaskManager {

    /**
     * Shared across instances and guarded by the UploadTaskManager class lock. It is created
     * lazily and set back to null by shutdownExecutor.
     */
    private static ExecutorService executor;

    private final String userId;

    private final String userName;
    
    private final UploadTaskDao taskStorage;
    
    public UploadTaskManager(String userId, String userName) {
        // A null or empty id or name is stored as "", so later URI builders never receive null.
        this.userId = TextUtils.isEmpty(userId) ? "" : userId;
        this.userName = TextUtils.isEmpty(userName) ? "" : userName;
        taskStorage = new UploadTaskDao(this.userId);
    }

    /**
     * Builds a SQL IN clause with single quotes doubled. For example, paths /a and /b'c give
     * server_path IN('/a','/b''c'). An empty list gives server_path IN().
     */
    private String buildServerPathFilter(List<UploadItem> list) {
        StringBuilder sb = new StringBuilder();
        sb.append("server_path IN(");
        for (UploadItem item : list) {
            sb.append("'").append(item.getServerPath().replaceAll("'", "''")).append("',");
        }
        // With a non-empty list, the last character is always the trailing comma of the final
        // path, and this removes it.
        if (sb.lastIndexOf(",") != -1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * 查询服务器上已存在的同路径文件信息, 以 server_path 为 key; 查询失败时返回 null
     */
    final HashMap<String, LoadingKeyListener> queryExistingFileInfo(Context ctx, List<UploadItem> items) {
        HashMap<String, LoadingKeyListener> out = null;
        Cursor cursor = ctx.getContentResolver().query(
                CloudFiles.buildFilesUri(userId),
                new String[]{
                        "file_md5",
                        "client_mtime",
                        "file_size",
                        "server_path"
                },
                buildServerPathFilter(items),
                null, null);
        if (cursor != null) {
            out = new HashMap<String, LoadingKeyListener>();
            try {
                while (cursor.moveToNext()) {
                    LoadingKeyListener si = new LoadingKeyListener();
                    si.fileMd5 = cursor.getString(0);
                    si.clientMtime = cursor.getLong(1);
                    si.fileSize = cursor.getLong(2);
                    // If two rows share a server_path, the later row replaces the earlier one.
                    out.put(cursor.getString(3), si);
                }

            } catch (Exception e) {
                // ignore
            } finally {
                cursor.close();
            }
        }
        return out;
    }

    /**
     * The class lock makes the null/shutdown check and the execute call atomic with respect to
     * shutdownExecutor. A shut-down executor is replaced rather than reused.
     */
    private void submitToExecutor(Runnable task) {
        synchronized (UploadTaskManager.class) {
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(task);
        }
    }

    /**
     * Always notifies the processing and finished URIs. The scheduler URI is notified only when
     * the flag is true.
     */
    final void notifyTaskChanged(boolean resetSchedulerState) {
        BaseApplication.getAppContext().getContentResolver().notifyChange(TransferContract.UploadTasks.processingUri, null, false);
        BaseApplication.getAppContext().getContentResolver().notifyChange(TransferContract.UploadTasks.finishedUri, null, false);
        if (resetSchedulerState) {
            BaseApplication.getAppContext().getContentResolver().notifyChange(TransferContract.UploadTasks.schedulerUri, null, false);
        }
    }

    /**
     * 停掉上传线程池
     */
    public static void shutdownExecutor() {
        synchronized (UploadTaskManager.class) {
            if (executor != null) {
                // shutdownNow interrupts a running batch and drops queued ones. The next
                // submitToExecutor creates a fresh executor.
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    /**
     * Counts rows in state 100 or 104. A null cursor, no row or any exception gives 0.
     */
    public int countActiveTasks() {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = BaseApplication.getAppContext().getContentResolver().query(
                    TransferContract.UploadTasks.processingNotifyUri(userId),
                    new String[]{"COUNT(0)"},
                    "state=? OR state=?",
                    new String[]{"100", "104"},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            count = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * A null remote returns null without querying. Only the first matching row is used, and an
     * exception while building the task also returns null.
     */
    public UploadTask getTaskByRemoteUrl(String remote) {
        UploadTask task = null;
        if (remote != null) {
            Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(
                    TransferContract.UploadTasks.allUriWithBduss(userId),
                    new String[]{
                            "_id",
                            "local_url",
                            "transmitter_type",
                            "state",
                            "type",
                            "size",
                            "offset_size",
                            "remote_url",
                            "date",
                            "need_override",
                            "quality"},
                    "remote_url=?",
                    new String[]{remote},
                    null);
            if (cursor != null) {
                try {
                    task = cursor.moveToFirst() ? new UploadTask(BaseApplication.getAppContext(), cursor, userId, userName, null, null) : null;
                } catch (Exception e) {
                    // ignore
                } finally {
                    cursor.close();
                }
            }
        }
        return task;
    }

    /**
     * Reads local_url from every album upload row for this user and keeps those that
     * FilterType.matchesFilter accepts. The set removes duplicates, and a null cursor gives an
     * empty set.
     */
    public HashSet<String> getFilteredLocalUrls(FilterType type) {
        HashSet<String> locals = new HashSet<String>();
        Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(
                AlbumUploadTasks.uriWithBduss(userId),
                new String[]{"local_url"},
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (FilterType.matchesFilter(path, type)) {
                        locals.add(path);
                    }
                }
            } catch (Exception e) {
                // ignore
            } finally {
                cursor.close();
            }
        }
        return locals;
    }
    
    /**
     * Sets the task to state 100, the same state that restartTasks writes into its re-inserted
     * rows.
     */
    public void startUploadTask(int taskId) {
        taskStorage.updateTaskState(BaseApplication.getAppContext().getContentResolver(), taskId,
                100, 0);
    }

    /**
     * A null list reports failure and queues nothing. An empty list is still queued as a batch.
     */
    public void startUpload(IUploadInfoGenerator generator, final IUploadProcessorFactory factory, final TaskResultReceiver receiver) {
        UrlReachabilityChecker.reset();
        List<UploadItem> uploads = generator.getUploadItems();
        if (uploads == null) {
            if (receiver != null) {
                receiver.sendFailed();
            }
        } else {
            submitToExecutor(new UploadBatchRunnable(this, uploads, factory, receiver));
        }
    }

    /**
     * Deletes the upload tasks taskIds (the list's delete); tof also removes their local files.
     */
    public void updateNeedOverride(List<Integer> taskIds, boolean tof) {
        taskStorage.deleteTasks(BaseApplication.getAppContext().getContentResolver(), tof, taskIds);
    }

    /**
     * Restarts by moving rows in state 106 back as new rows in state 100. With no ids, every such
     * row is selected; otherwise only taskIds[0] is used.
     */
    public void restartTasks(long... taskIds) {
        UrlReachabilityChecker.reset();
        StringBuilder selection = new StringBuilder("state=106");
        if (taskIds.length != 0) {
            selection.append(" AND _id=").append(taskIds[0]);
        }
        Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(
                TransferContract.UploadTasks.allUriWithBduss(userId),
                new String[]{
                        "_id",
                        "local_url",
                        "remote_url",
                        "size",
                        "type",
                        "transmitter_type",
                        "quality",
                        "upload_id"},
                selection.toString(),
                null, null);
        if (cursor != null) {
            try {
                int count = cursor.getCount();
                // Sized for one insert per row plus the single delete added afterwards.
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(count + 1);
                ArrayList<String> oldTaskIds = new ArrayList<String>(count);
                ContentValues values = null;
                Uri processingNotifyUri = TransferContract.UploadTasks.processingNotifyUri(userId);
                while (cursor.moveToNext()) {
                    oldTaskIds.add(String.valueOf(cursor.getInt(0)));
                    values = new ContentValues(8);
                    values.put("local_url", cursor.getString(1));
                    values.put("remote_url", cursor.getString(2));
                    values.put("size", cursor.getLong(3));
                    values.put("type", cursor.getInt(4));
                    values.put("transmitter_type", cursor.getString(5));
                    values.put("quality", cursor.getInt(6));
                    values.put("upload_id", cursor.getString(7));
                    values.put("state", 100);
                    ops.add(ContentProviderOperation.newInsert(processingNotifyUri).withValues(values).build());
                }
                // Inserted at index 0 so the delete runs before the inserts within the batch. For
                // example, rows 7 and 9 give a delete with _id IN(7,9) followed by two inserts.
                ops.add(0, ContentProviderOperation.newDelete(TransferContract.UploadTasks.failedUriWithBduss(userId))
                        .withSelection("_id IN(" + TextUtils.join(",", oldTaskIds) + ")", null)
                        .build());
                // Provider failures are caught below and ignored, so the caller gets no signal
                // that the restart failed.
                BaseApplication.getAppContext().getContentResolver().applyBatch(TransferContract.AUTHORITY, ops);
            } catch (RemoteException e) {
                // ignore
            } catch (OperationApplicationException e) {
                // ignore
            } finally {
                cursor.close();
            }
        }
    }
    
    /**
     * Logs two statistics events, then returns whatever count the DAO reports for its pause.
     */
    public int pauseAllUploadTasks() {
        UrlReachabilityChecker.reset();
        NetdiskStatisticsLog.logEvent("total_pause_upload_all");
        NetdiskStatisticsLog.logEvent("filepause_all");
        return taskStorage.pauseActiveTasks(BaseApplication.getAppContext().getContentResolver());
    }
    
    /**
     * Writes state 104, one of the two states that countActiveTasks counts.
     */
    public void pauseUploadTask(int taskId) {
        taskStorage.updateTaskState(BaseApplication.getAppContext().getContentResolver(), taskId,
                104, 0);
    }

    /**
     * Same lookup as getTaskByRemoteUrl, but keyed on _id and without the need_override and
     * quality columns. It returns null when no row matches or an exception occurs.
     */
    public TransferTask getTaskById(final int id) {
        UploadTask task = null;
        Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(
                TransferContract.UploadTasks.allUriWithBduss(userId),
                new String[]{
                        "_id",
                        "local_url",
                        "transmitter_type",
                        "state",
                        "type",
                        "size",
                        "offset_size",
                        "remote_url",
                        "date"},
                "_id=?",
                new String[]{String.valueOf(id)},
                null);
        if (cursor != null) {
            try {
                task = cursor.moveToFirst() ? new UploadTask(BaseApplication.getAppContext(), cursor, userId, userName, null, null) : null;
            } catch (Exception e) {
                // ignore
            } finally {
                cursor.close();
            }
        }
        return task;
    }

    /**
     * Resets the reachability checker before handing the work to the DAO, as the other bulk
     * operations here do.
     */
    public void clearTasks() {
        UrlReachabilityChecker.reset();
        taskStorage.requeuePausedTasks(BaseApplication.getAppContext().getContentResolver());
    }

    /**
     * Sets state 105 and rate 0 only if the row is currently in state 100 or 104. In any other
     * state, no row changes.
     */
    public void pauseTask(int taskId) {
        ContentValues values = new ContentValues(2);
        values.put("state", 105);
        values.put("rate", 0);
        BaseApplication.getAppContext().getContentResolver().update(
                TransferContract.UploadTasks.processingNotifyUri(userId),
                values,
                "_id=? AND (state=100 OR state=104)",
                new String[]{String.valueOf(taskId)});
    }

    /**
     * Notifies only the scheduler URI, unlike notifyTaskChanged, which also notifies the
     * processing and finished URIs.
     */
    public void notifyTasksChanged() {
        BaseApplication.getAppContext().getContentResolver().notifyChange(TransferContract.UploadTasks.schedulerUri, null, false);
    }

}
