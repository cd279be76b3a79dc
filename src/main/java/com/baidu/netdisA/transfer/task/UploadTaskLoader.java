/*
 * Describes how the scheduler queries and rebuilds upload tasks for one account: the query URI,
 * the column projection and ordering, how a fresh UploadTask is built from a row and how an
 * existing task is refreshed from a newer row. Tasks are always requeried and always retryable.
 * Video upload is allowed only when the account's "upload" privilege has its video flag set.
 */
package com.baidu.netdisA.transfer.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigUpload;
import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.storage.db.DeletedUploadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;

/**
 * Loads upload tasks for one account. Tasks come from the scheduler URI, while getNotifyUri points
 * to the deleted-upload table.
 */
class UploadTaskLoader extends BaseTaskLoader {
    UploadTaskLoader(ContentResolver resolver, String owner, String uploadDir) {
        super(resolver, owner, uploadDir);
    }

    @Override
    public boolean isAutoRequery() {
        return true;
    }

    @Override
    public TransferTask createTask(Context context, Cursor cursor,
            IRateLimitable rateLimiter, ITransferCalculable calculable, IMinosAgent minosAgent) {
        // The loader's mBduss becomes the task's ownerId and mSourceKey its uploadDir; the rate
        // limiter argument is not handed to the task.
        return new UploadTask(context, cursor, mBduss, mSourceKey, calculable, minosAgent);
    }

    @Override
    public void bindTaskFields(TransferTask task, Cursor cursor) {
        // state and offset_size are in getProjection, so their indexes are used without a check;
        // quality and upload_id are guarded and keep the task's current values when the row lacks
        // them.
        final int state = cursor.getInt(cursor.getColumnIndex("state"));
        final long offsetSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
        final int qualityIndex = cursor.getColumnIndex("quality");
        if (qualityIndex >= 0) {
            ((UploadTask) task).quality = cursor.getInt(qualityIndex);
        }

        final int idIndex = cursor.getColumnIndex("upload_id");
        if (idIndex >= 0) {
            ((UploadTask) task).uploadId = cursor.getString(idIndex);
        }

        task.state = state;
        task.offsetSize = offsetSize;
    }

    @Override
    public Uri getContentUri() {
        return UploadTasks.schedulerUriWithBduss(mBduss);
    }

    @Override
    public Uri getNotifyUri() {
        return DeletedUploadTasks.uriWithBduss(mBduss);
    }

    @Override
    public String[] getProjection() {
        return new String[]{
                "_id",
                "local_url",
                "transmitter_type",
                "state",
                "type",

                "size",
                "offset_size",
                "remote_url",
                "date",

                "priority",
                "need_override",
                "quality",
                "upload_id",

        };
    }

    @Override
    public int getLoaderType() {
        return 0;
    }

    @Override
    public boolean isRetryable() {
        return true;
    }

    @Override
    public String getSortOrder() {
        // Higher priority sorts first. Among priority-1 rows the newest date comes first, while
        // every other row sorts on 0, so their relative order is left to the database. Example:
        // rows (1, date 5), (1, date 9) and (0, date 3) come out as (1,9), (1,5), (0,3).
        return "priority DESC,CASE WHEN priority=1 THEN date ELSE 0 END DESC";
    }

    @Override
    public boolean isVideoUploadEnabled() {
        ConfigUpload configUpload = (ConfigUpload) AccountUtils.getInstance().getPrivilege("upload");
        return configUpload.video;
    }
}
