package com.baidu.netdisA.transfer.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.baidu.netdisA.localfile.model.MediaFileItem;
import com.baidu.netdisA.transfer.storage.db.AlbumUploadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;
import com.baidu.netdisA.transfer.task.TransferTask;

import java.util.List;

/**
 * Writes one account's rows of the upload task tables and its record of uploaded media files
 * (album_backup).
 */
public class UploadTaskDao {

    private final String bduss;

    public UploadTaskDao(String bduss) {
        this.bduss = bduss;
    }

    public int updateTask(ContentResolver resolver, Uri taskUri, int taskId, ContentValues values) {
        return resolver.update(taskUri, values, "_id=?", new String[] {String.valueOf(taskId)});
    }

    /**
     * Stores the state and the error code (extra_info_num) of one task.
     */
    public int updateTaskState(ContentResolver resolver, int taskId, int state, int errorCode) {
        ContentValues values = new ContentValues(2);
        values.put("state", state);
        values.put("extra_info_num", errorCode);
        return updateTask(resolver, UploadTasks.allUriWithBduss(bduss), taskId, values);
    }

    /**
     * Records an uploaded photo or video; a file already recorded is left as it is.
     */
    public Uri insertFileItem(ContentResolver resolver, MediaFileItem item) {
        ContentValues values = new ContentValues(3);
        values.put("local_url", item.getFilePath());
        values.put("remote_url", item.remotePath == null ? "" : item.remotePath);
        values.put("size", item.size);
        return resolver.insert(AlbumUploadTasks.uriWithBduss(bduss), values);
    }

    /**
     * Deletes the tasks; with deleteLocalFile the provider marks their copies in
     * deleted_upload_tasks (is_delete_file) so their local files are removed as well.
     */
    public int deleteTasks(ContentResolver resolver, boolean deleteLocalFile, List<Integer> taskIds) {
        if (taskIds == null || taskIds.isEmpty()) {
            return 0;
        }
        StringBuilder selection = new StringBuilder("_id IN(");
        String[] args = new String[taskIds.size()];
        for (int i = 0; i < args.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(taskIds.get(i));
        }
        selection.append(')');
        return resolver.delete(UploadTasks.uriWithDeleteFile(bduss, deleteLocalFile), selection.toString(), args);
    }

    /**
     * Pauses every waiting or running upload; returns how many were paused.
     */
    public int pauseActiveTasks(ContentResolver resolver) {
        ContentValues values = new ContentValues(1);
        values.put("state", TransferTask.STATE_PAUSED);
        return resolver.update(UploadTasks.allUriWithBduss(bduss), values, "state=? OR state=?",
                new String[] {String.valueOf(TransferTask.STATE_WAITING), String.valueOf(TransferTask.STATE_RUNNING)});
    }

    /**
     * Puts every paused upload back in the queue.
     */
    public int requeuePausedTasks(ContentResolver resolver) {
        ContentValues values = new ContentValues(1);
        values.put("state", TransferTask.STATE_WAITING);
        return resolver.update(UploadTasks.allUriWithBduss(bduss), values, "state=?",
                new String[] {String.valueOf(TransferTask.STATE_PAUSED)});
    }
}
