/*
 * Decides, for a file picked in the open-file dialog, whether to open a local copy or send the
 * user to the download page, and runs the database work behind that choice. previewFile is the
 * entry point: big files are looked up in the download table first, others in the preview table
 * with cache, modification-time and md5 checks. Results reach the view only through
 * IOpenFileDialogView callbacks. Deletes, updates, resumes and remote opens run on new threads in
 * the sibling Runnable classes, which read mContext and mView directly. It also owns the local
 * receivers for the cancel and cancel-finish broadcasts.
 */
package com.baidu.netdisA.ui.preview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.log.storage.db.DownloadLogDao;
import com.baidu.netdisA.open.storage.TaskContract;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks.Query;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewContract;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewTaskUris;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 管理预览任务
 */
public class PreviewTaskManager {

    /**
     * Application context from the view's activity; the Runnable classes use its content resolver
     * off the UI thread.
     */
    final Context mContext;

    /**
     * Every outcome is reported through this view; the receivers check its activity before calling
     * back.
     */
    final IOpenFileDialogView mView;

    private BroadcastReceiver mCancelReceiver = new CancelPreviewReceiver(this);

    /**
     * Set to null by unregisterCancelFinishReceiver, after which that method does nothing.
     */
    private BroadcastReceiver mCancelFinishReceiver = new CancelFinishReceiver(
            this);

    /**
     * Only ever set to true in this class, so previewFile gets past its guard at most once per
     * manager instance.
     */
    private boolean loading = false;

    public PreviewTaskManager(IOpenFileDialogView view) {
        mView = view;
        // The view must return a non-null activity at construction, or the getApplicationContext
        // call throws.
        mContext = view.getActivity().getApplicationContext();
    }

    /**
     * 根据预览任务状态打开本地文件或重新下载
     * 
     * @param bduss
     * @param task DownloadTask 预览任务
     * @param remoteUrl 文件远程路径
     * @param fileMd5 文件md5
     * @param isSpace 为"1"时需校验本地缓存
     */
    private void openOrDownloadTask(String bduss, DownloadTask task,
            String remoteUrl, String fileMd5, String isSpace) {

        if (task == null) {
            // 预览任务不存在,显示下载文件页面
            mView.onDownloadFile();
            return;
        }

        // Only finished tasks (state 110) can be reopened. Any other record is deleted, and the
        // download page is shown after the delete.
        if (task.state != 110) {
            // The delete runs on a new thread, and the download page follows only if the activity
            // is still alive by then.
            deletePreviewTask(bduss, task);
            return;
        }

        // Any isSpace other than "1", null included, relies on the task's local_url alone: the
        // file opens if it exists, otherwise the record is deleted.
        if (isNotOne(isSpace)) {
            String localUrl = task.getLocalUrl();
            if (!(new File(localUrl).exists())) {
                deletePreviewTask(bduss, task);
            } else {
                // 打开文件
                mView.onOpenFile(localUrl, task.taskId);
            }

            return;
        }

        // With isSpace "1" all three checks must pass to open: the file under the preview
        // directory exists, FileUtils.isFileModified reports no change against the stored time,
        // and the stored md5 equals fileMd5. Example: a cached, unchanged file whose stored md5 is
        // "a" against a new "b" leads to the delete and then the download page.
        boolean isFileExistsInCache = fileExistsInCache(remoteUrl);
        boolean isLocalFileChanged = isLocalFileChanged(bduss, remoteUrl);
        boolean isNotEqual = isNotEqual(task.fileMd5, fileMd5);
        if (!isFileExistsInCache || isLocalFileChanged || isNotEqual) {
            // 文件不存在本地缓存,本地文件发生变化或md5不同,删除预览任务,显示可下载界面
            deletePreviewTask(bduss, task);
        } else {
            // 打开文件
            mView.onOpenFile(task.getLocalUrl(), task.taskId);
        }
    }

    /**
     * 判断预览文件是否存在于本地缓存
     * 
     * @param remoteUrl
     * @return 如果返回true本地缓存有预览文件，返回false本地缓存无预览文件
     */
    private static boolean fileExistsInCache(String remoteUrl) {
        // The remote path is appended to the preview directory with no separator added, so
        // remoteUrl "/docs/a.pdf" maps to the preview directory string followed by "/docs/a.pdf".
        return new File(StoragePaths.getPreviewDir() + remoteUrl).exists();
    }

    /**
     * 判断是否不为"1"
     * 
     * @param isSpace
     */
    private boolean isNotOne(String isSpace) {
        // TextUtils.equals treats null as unequal to "1", so a null flag returns true.
        return !TextUtils.equals(isSpace, "1");
    }

    private boolean isNotEqual(String fileMd5, String newFileMd5) {
        // Two nulls count as equal here, so a task without an md5 matches a null fileMd5.
        return !TextUtils.equals(fileMd5, newFileMd5);
    }

    /**
     * 本地缓存文件是否发生变化。
     * 
     * @param bduss
     * @param remoteUrl 文件远程路径
     */
    private boolean isLocalFileChanged(String bduss, String remoteUrl) {
        boolean isLocalFileChanged = false;
        // A missing cache file is reported as unchanged; openOrDownloadTask catches that case
        // through fileExistsInCache instead.
        if (fileExistsInCache(remoteUrl)) {

            // -1 comes back when there is no preview-file row or the read fails, and
            // FileUtils.isFileModified then compares against that value.
            long localLastModifyTime = getLocalLastModifyTime(remoteUrl, bduss);
            isLocalFileChanged = FileUtils.isFileModified(StoragePaths
                    .getPreviewDir() + remoteUrl, localLastModifyTime);
        }

        return isLocalFileChanged;
    }

    // 依据remoteUrl查询预览文件表
    private Cursor queryPreviewFiles(String remoteUrl, String bduss) {
        // Rows are matched on server_path using the same remote path string that builds the cache
        // file path.
        final String PREVIEW_FILE_SELECTION = "server_path=?";
        Cursor query = mContext.getContentResolver().query(
                PreviewContract.TaskFiles.filesUriFor(bduss),
                PreviewContract.TaskFiles.Query.PROJECTION, PREVIEW_FILE_SELECTION,
                new String[] {
                    remoteUrl
                }, null);
        return query;
    }

    /**
     * 打开预览任务
     * 
     * @param bduss
     * @param userId
     * @param remoteUrl 文件在网盘中的路径
     */
    private void openPreviewTask(String bduss, String userId, String remoteUrl) {
        // Unlike openOrDownloadTask, this path ignores state and md5 and only checks that
        // local_url is non-empty and exists on disk.
        DownloadTask newesTask = getPreviewTask(bduss, userId, remoteUrl);
        if (newesTask == null) {
            // 预览任务不存在,显示下载文件页面
            mView.onDownloadFile();
        } else {
            String localUrl = newesTask.getLocalUrl();
            if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
                // 本地路径不为空并且本地文件存在
                mView.onOpenFile(localUrl, newesTask.taskId);
            } else {
                // 删除该预览记录,显示下载文件页面
                deletePreviewTask(bduss, newesTask);
            }
        }

    }

    private long getLocalLastModifyTime(String remoteUrl, String bduss) {
        long local_last_modify_time = -1L;
        Cursor query = queryPreviewFiles(remoteUrl, bduss);
        try {
            // No cursor or no rows returns -1; the finally block still closes a non-null cursor.
            if (query == null || !query.moveToFirst()) {
                return local_last_modify_time;
            }
            int time = query
                    .getColumnIndex("local_last_modify_time");
            // Any exception while reading is swallowed and -1 is returned.
            local_last_modify_time = query.getLong(time);
        } catch (Exception e) {
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return local_last_modify_time;
    }

    /**
     * 根据远程路径得到预览任务
     * 
     * @param bduss
     * @param userId
     * @param remoteUrl
     */
    public DownloadTask getPreviewTask(String bduss, String userId,
            String remoteUrl) {
        // A null path returns null without a query, which callers treat as no record.
        if (remoteUrl == null) {
            return null;
        }

        DownloadTask task = null;

        String downloadSelection = "remote_url=?";
        String[] selectionArgs = new String[] {
            remoteUrl
        };

        // Only the first matching row is used and no sort order is given, so with duplicate
        // remote_url rows the provider's row order decides which task comes back.
        Cursor cursor = mContext.getContentResolver().query(
                PreviewTaskUris.tasksUriFor(bduss),
                new String[] {
                        "_id", "local_url", "transmitter_type", "state", "type", "size",
                        "offset_size", "remote_url", "date", "file_md5"
                }, downloadSelection,
                selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Read failures are swallowed and leave task null, which callers handle like a
                // missing record.
                task = new DownloadTask(cursor, null, bduss, userId, null, null);
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return task;
    }

    /**
     * 注册取消预览广播
     * 
     * @param context
     */
    public void registerCancelReceiver(Context context) {
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.baidu.netdisA.ACTION_CANCEL_PREVIEW_TASK");
        // Registration goes through LocalBroadcastManager, so only broadcasts sent in this process
        // through the same manager arrive.
        LocalBroadcastManager.getInstance(context).registerReceiver(
                mCancelReceiver, intent);
    }

    /**
     * 在后台删除预览任务记录,然后通知界面注销取消完成广播
     */
    public void updatePreviewTask(DownloadTask task) {
        // The flag is set on the calling thread before the worker thread is started.
        TransferFileChecker.setPreviewCancelling(true);
        Runnable runnable = new UpdatePreviewTaskRunnable(this, task);
        new Thread(runnable).start();
    }

    /**
     * 删除预览任务记录,然后显示下载文件页面
     * 
     * @param bduss
     * @param task
     */
    public void deletePreviewTask(String bduss, DownloadTask task) {
        // bduss fills the runnable's serverPath slot and is used there to pick the preview table
        // URI.
        Runnable runnable = new DeletePreviewTaskRunnable(this, bduss, task);
        new Thread(runnable).start();
    }

    /**
     * 添加预览表sessionId,remoteUrl;
     * 
     * @param sessionId
     * @param remoteUrl
     */
    public void insertOpenRecord(String sessionId, String remoteUrl) {
        ContentValues values = new ContentValues(2);
        values.put("remote_url", remoteUrl);
        values.put("session_id", sessionId);
        // Adds one row per call; nothing here checks for an existing row with the same session.
        mContext.getContentResolver().insert(TaskContract.PREVIEWS_URI, values);
    }

    /**
     * 打开远程文件
     * 
     * @param sessionId
     * @param remoteUrl
     * @param type
     */
    public void openRemoteFile(String sessionId, String remoteUrl, int type) {
        // The runnable's constructor takes remoteUrl before sessionId, the reverse of this
        // method's parameters.
        Runnable runnable = new OpenRemoteFileRunnable(this, remoteUrl,
                sessionId, type);
        new Thread(runnable).start();
    }

    /**
     * 打开预览文件
     * 
     * @param bduss
     * @param userId
     * @param downloadTask
     * @param remoteUrl
     */
    public void openPreviewFile(String bduss, String userId,
            DownloadTask downloadTask, String remoteUrl) {
        // 如果下载记录不存在,按预览任务处理
        if (downloadTask == null) {
            openPreviewTask(bduss, userId, remoteUrl);
        } else {
            // 如果下载记录存在,获取本地路径
            String localUrl = downloadTask.getLocalUrl();
            // An empty local_url or a file no longer on disk also falls back to the preview table;
            // the download record itself is left alone.
            if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
                // 本地路径不为空并且本地文件存在
                mView.onOpenFile(localUrl, downloadTask.taskId);
            } else {
                // 本地文件不存在,按预览任务处理
                openPreviewTask(bduss, userId, remoteUrl);
            }
        }
    }

    /**
     * 在后台把runningTaskIds中的下载任务状态恢复为100
     * 
     * @param runningTaskIds
     */
    public void resumeRunningTasks(final ArrayList<Integer> runningTaskIds) {
        // The same list object is shared with the worker thread, which clears it after its update.
        Runnable runnable = new ResumeRunningTasksRunnable(this, runningTaskIds);
        new Thread(runnable).start();
    }

    /**
     * 使用预览的方式打开
     * 
     * @param notDownload
     * @param path
     * @param fileMd5
     * @param isSpace
     */
    public void previewFile(boolean notDownload, String path, String fileMd5,
            String isSpace) {
        // notDownload, or an earlier call that set loading, ends here with no callback to the
        // view.
        if (notDownload || loading) {
            return;
        }
        loading = true;

        final String bduss = AccountUtils.getInstance().getBduss();
        final String userId = AccountUtils.getInstance().getUid();

        // Big files go through the download table with the preview table as fallback; other files
        // go straight to the preview table with the cache and md5 checks.
        if (FileType.isBigFile(path)) {
            openPreviewFile(bduss, userId,
                    getDownloadTask(bduss, userId, path), path);
        } else {
            openOrDownloadTask(bduss, getPreviewTask(bduss, userId, path),
                    path, fileMd5, isSpace);
        }
    }

    public boolean isStorageEnough(long serverFileSize, String path) {

        boolean isEnough = false;
        Activity activity = null;
        try {
            activity = mView.getActivity();
            long freeSpace = DevicePaths.getAvailableSize(path);

            // The file size plus the reserved margin must not exceed free space, so equality
            // counts as enough: with free space equal to size plus reservedSize the check passes,
            // one byte less fails.
            if (serverFileSize + DevicePaths.reservedSize > freeSpace) {
                // 存储空间不足
                if (activity != null) {
                    ToastHelper.showToast(R.string.insufficient_memory);
                }
            } else {
                isEnough = true;
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                ToastHelper.showToast(R.string.error_memory_card);
            }
            new StringBuilder("isStorageEnough ").append(e.getMessage());
        } catch (NullPointerException e) {
            new StringBuilder("isStorageEnough ").append(e.getMessage());
        }
        return isEnough;
    }

    /**
     * 获取下载任务
     * 
     * @param bduss
     * @param userId
     * @param remoteUrl
     */
    public DownloadTask getDownloadTask(String bduss, String userId,
            String remoteUrl) {
        if (remoteUrl == null) {
            return null;
        }

        DownloadTask task = null;

        String downloadSelection = "remote_url=?";
        String[] selectionArgs = new String[] {
            remoteUrl
        };

        // Same lookup as getPreviewTask but against the download table and its own column list;
        // the first row wins and errors yield null.
        Cursor cursor = mContext.getContentResolver().query(
                TransferContract.DownloadTasks.allUriWithBduss(bduss),
                TransferContract.DownloadTasks.Query.downloadColumns,
                downloadSelection, selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                task = new DownloadTask(cursor, null, bduss, userId, null, null);
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return task;
    }

    /**
     * 取消广播
     * 
     * @param context
     */
    public void unregisterCancelReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(
                mCancelReceiver);
    }

    /**
     * 收集状态为104或100的下载任务ID到runningTaskIds,然后让下载服务重新统计任务。
     */
    public void collectRunningTaskIds(ArrayList<Integer> runningTaskIds) {
        String successSelection = "state=104" + " OR state=" + "100";

        String currentBduss = AccountUtils.getInstance().getBduss();
        // The query runs outside the lock; only reading the rows into the list is synchronized
        // with ResumeRunningTasksRunnable.
        Cursor cursor = mContext.getContentResolver().query(
                TransferContract.DownloadTasks
                        .processingNotifyUri(currentBduss),
                new String[] {
                    "_id"
                }, successSelection, null, null);
        synchronized (PreviewTaskManager.class) {
            try {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Ids are appended, so entries already in the list stay and duplicates are
                        // possible.
                        runningTaskIds.add(cursor.getInt(0));
                    }
                }
            } catch (java.lang.Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        Activity activity = mView.getActivity();
        if (activity != null) {
            // The activity must be a BaseActivity whose "download_service" is a
            // DownloadTaskManager, or the casts throw.
            DownloadTaskManager taskManager = (DownloadTaskManager) ((BaseActivity) activity).getService("download_service");
            taskManager.countTasks();
        }
    }

    public void registerCancelFinishReceiver(Context context) {
        IntentFilter intent = new IntentFilter();
        // CancelFinishReceiver forwards this action to mView.onDownloadProcess while the activity
        // is alive.
        intent.addAction("com.baidu.netdisA.ACTION_CANCEL_PREVIEW_TASK_FINISH");
        LocalBroadcastManager.getInstance(context).registerReceiver(
                mCancelFinishReceiver, intent);
    }

    /**
     * 保存日志
     * 
     * @param bduss
     * @param userId
     * @param path
     */
    public void saveLog(String bduss, String userId, String path) {
        DownloadLogDao downloadLogDao = new DownloadLogDao();
        downloadLogDao.insertLog(bduss, userId, path,
                false);
    }

    /**
     * 取消广播
     * 
     * @param context
     */
    public synchronized void unregisterCancelFinishReceiver(Context context) {
        // The lock plus the null check keep two callers from unregistering the receiver twice.
        if (mCancelFinishReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(
                    mCancelFinishReceiver);
            mCancelFinishReceiver = null;
        }
    }
}
