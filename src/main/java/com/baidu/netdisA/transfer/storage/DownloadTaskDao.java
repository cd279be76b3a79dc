package com.baidu.netdisA.transfer.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTaskFiles;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.task.TransferTask;

import java.util.Collection;
import java.util.List;

/**
 * Reads and writes one account's rows of the download task tables (download_tasks and
 * download_task_files) through the transfer provider.
 */
public class DownloadTaskDao {

    private final String bduss;

    public DownloadTaskDao(String bduss) {
        this.bduss = bduss;
    }

    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append('?');
        }
        return builder.toString();
    }

    private static String[] toArgs(Collection<?> values) {
        String[] args = new String[values.size()];
        int i = 0;
        for (Object value : values) {
            args[i++] = String.valueOf(value);
        }
        return args;
    }

    /**
     * Deletes the tasks; with deleteLocalFile the provider also removes what they downloaded.
     */
    public int deleteTasksByIds(ContentResolver resolver, boolean deleteLocalFile, List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return 0;
        }
        return resolver.delete(DownloadTasks.uriWithDeleteFile(bduss, deleteLocalFile),
                "_id IN(" + placeholders(ids.size()) + ")", toArgs(ids));
    }

    /**
     * Pauses every waiting or running task; returns how many were paused.
     */
    public int pauseRunningTasks(ContentResolver resolver) {
        ContentValues values = new ContentValues(1);
        values.put("state", TransferTask.STATE_PAUSED);
        return resolver.update(DownloadTasks.allUriWithBduss(bduss), values, "state=? OR state=?",
                new String[] {String.valueOf(TransferTask.STATE_WAITING), String.valueOf(TransferTask.STATE_RUNNING)});
    }

    /**
     * Number of tasks that are not finished nor failed (waiting, running or paused).
     */
    public int pauseRunningTasksByAlias(ContentResolver resolver) {
        Cursor cursor = resolver.query(DownloadTasks.allUriWithBduss(bduss), new String[] {"_id"},
                "state=? OR state=? OR state=?", new String[] {String.valueOf(TransferTask.STATE_WAITING),
                        String.valueOf(TransferTask.STATE_RUNNING), String.valueOf(TransferTask.STATE_PAUSED)},
                null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Puts every paused task back in the queue.
     */
    public int requeuePausedTasks(ContentResolver resolver) {
        ContentValues values = new ContentValues(1);
        values.put("state", TransferTask.STATE_WAITING);
        return resolver.update(DownloadTasks.allUriWithBduss(bduss), values, "state=?",
                new String[] {String.valueOf(TransferTask.STATE_PAUSED)});
    }

    public int updateTaskState(ContentResolver resolver, int taskId, int state, int errorCode) {
        return updateTaskStateByUri(resolver, DownloadTasks.allUriWithBduss(bduss), taskId, state, errorCode);
    }

    /**
     * Stores the state and the error code (extra_info_num) of one task through the given uri.
     */
    public int updateTaskStateByUri(ContentResolver resolver, Uri uri, int taskId, int state, int errorCode) {
        ContentValues values = new ContentValues(2);
        values.put("state", state);
        values.put("extra_info_num", errorCode);
        return updateTaskValues(resolver, uri, taskId, values);
    }

    public int updateTaskValues(ContentResolver resolver, Uri uri, int taskId, ContentValues values) {
        return resolver.update(uri, values, "_id=?", new String[] {String.valueOf(taskId)});
    }

    public int updateRemoteUrl(ContentResolver resolver, int taskId, String remoteUrl) {
        ContentValues values = new ContentValues(1);
        values.put("remote_url", remoteUrl);
        return updateTaskValues(resolver, DownloadTasks.allUriWithBduss(bduss), taskId, values);
    }

    /**
     * True when another task already downloads with this P2P fgid.
     */
    public boolean existsByFgid(ContentResolver resolver, Uri uri, String fgid) {
        if (TextUtils.isEmpty(fgid)) {
            return false;
        }
        Cursor cursor = resolver.query(uri, new String[] {"_id"}, "p2p_fgid=?", new String[] {fgid}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Marks a stored task paused (104), so the scheduler leaves it.
     */
    public int markTaskPaused(ContentResolver resolver, TransferTask task) {
        return updateTaskState(resolver, task.taskId, TransferTask.STATE_PAUSED, 0);
    }

    /**
     * Records a task whose file is already on the device as finished (110); no transfer is
     * scheduled for it. Returns the uri of the new row.
     */
    public Uri insertTask(ContentResolver resolver, TransferTask task, boolean isPreviewMode) {
        ContentValues values = new ContentValues(10);
        values.put("type", TextUtils.isEmpty(task.type) ? "0" : task.type);
        values.put("local_url", task.getLocalUrl());
        values.put("remote_url", task.remoteUrl);
        values.put("size", task.size);
        values.put("offset_size", task.size);
        values.put("state", TransferTask.STATE_FINISHED);
        values.put("priority", task.priority);
        values.put("date", System.currentTimeMillis());
        values.put("is_preview_mode", isPreviewMode);
        if (task.transmitterType != null) {
            values.put("transmitter_type", task.transmitterType);
        }
        return resolver.insert(DownloadTasks.allUriWithBduss(bduss), values);
    }

    /**
     * Adds a task that downloads a file to preview it; returns the uri of the new row.
     */
    public Uri insertPreviewTask(ContentResolver resolver, TransferTask task, boolean isPreviewMode,
            boolean isVisible) {
        ContentValues values = new ContentValues(10);
        values.put("type", TextUtils.isEmpty(task.type) ? "0" : task.type);
        values.put("local_url", task.getLocalUrl());
        values.put("remote_url", task.remoteUrl);
        values.put("size", task.size);
        values.put("state", TransferTask.STATE_WAITING);
        values.put("priority", task.priority);
        values.put("is_preview_mode", isPreviewMode);
        values.put("is_visible", isVisible);
        if (task.transmitterType != null) {
            values.put("transmitter_type", task.transmitterType);
        }
        return resolver.insert(DownloadTasks.allUriWithBduss(bduss), values);
    }

    /**
     * Records a downloaded file: the cloud path it came from and where it lies on the device.
     */
    public Uri insertTaskFile(Uri filesUri, ContentResolver resolver, String serverPath, String fileMd5,
            String localPath, long lastModified) {
        ContentValues values = new ContentValues(4);
        values.put("server_path", serverPath);
        values.put("local_path", localPath);
        values.put("file_true_md5", fileMd5);
        values.put("local_last_modify_time", lastModified);
        return resolver.insert(filesUri, values);
    }

    public Cursor queryTaskFilesByPath(ContentResolver resolver, String serverPath) {
        return resolver.query(DownloadTaskFiles.uriWithBduss(bduss), DownloadTaskFiles.Query.fileColumns,
                "server_path=?", new String[] {serverPath}, null);
    }

    public Cursor queryTaskFilesByPaths(ContentResolver resolver, Collection<String> serverPaths) {
        if (serverPaths == null || serverPaths.isEmpty()) {
            return null;
        }
        return resolver.query(DownloadTaskFiles.uriWithBduss(bduss), DownloadTaskFiles.Query.fileColumns,
                "server_path IN(" + placeholders(serverPaths.size()) + ")", toArgs(serverPaths), null);
    }
}
