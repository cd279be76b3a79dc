package com.baidu.netdisA.transfer.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.baidu.netdisA.localfile.model.MediaFileItem;
import com.baidu.netdisA.transfer.storage.db.AlbumUploadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;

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
}
