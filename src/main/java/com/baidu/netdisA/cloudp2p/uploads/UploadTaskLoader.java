/*
 * Gives the transfer framework the local share table for one identity. getProjection names the
 * columns to read, createTask builds a MessageUploadTask from a fresh row, and bindTaskFields
 * copies the changing columns onto an existing task. The other overrides are fixed settings:
 * loader type 4, no automatic requery, retries allowed, and video uploads following the account's
 * upload privilege.
 */
package com.baidu.netdisA.cloudp2p.uploads;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigUpload;
import com.baidu.netdisA.cloudp2p.provider.LocalShareUris;
import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.task.BaseTaskLoader;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;

class UploadTaskLoader extends BaseTaskLoader {

    private Uri contentUri;

    /**
     * contentUri is fixed per identity; getContentUri and getNotifyUri both return it.
     */
    UploadTaskLoader(ContentResolver resolver, String identity, String owner) {
        super(resolver, identity, owner);
        contentUri = LocalShareUris.buildLocalShareUri(identity);

    }

    @Override
    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public TransferTask createTask(Context context, Cursor cursor,
            IRateLimitable rateLimiter, ITransferCalculable taskCalculator, IMinosAgent calculatorAgent) {
        // mBduss and mSourceKey become the task's identity and biz id.
        return new MessageUploadTask(context, cursor, mBduss, mSourceKey, taskCalculator, calculatorAgent);
    }

    @Override
    public void bindTaskFields(TransferTask task, Cursor cursor) {
        // state and offset_size are read without an index check, so the projection must keep both.
        // quality and upload_id are optional and overwrite the task's values only when the columns
        // are present.
        int update_state = cursor.getInt(cursor.getColumnIndex("state"));
        long offset_size = cursor.getLong(cursor.getColumnIndex("offset_size"));
        int tmp =  cursor.getColumnIndex("quality");
        if (tmp >= 0) {
            ((MessageUploadTask) task).quality = cursor.getInt(tmp);
        }
        tmp = cursor.getColumnIndex("upload_id");
        if (tmp >= 0) {
            ((MessageUploadTask) task).uploadId = cursor.getString(tmp);
        }
        task.state = update_state;
        task.offsetSize = offset_size;
    }

    @Override
    public Uri getNotifyUri() {
        return contentUri;
    }

    /**
     * Must contain every column that MessageUploadTask's constructor and bindTaskFields
     * read.
     */
    @Override
    public String[] getProjection() {
        return new String[] {"_id", "local_url", "remote_url", "msg_id", "msg_type",
                "date", "extra_info_num", "offset_size",
                "size", "state", "date", "fsid", "server_filename",
                "group_id_conversation_uk", "upload_id","quality"};
    }

    @Override
    public int getLoaderType() {
        return 4;
    }

    @Override
    public String getIdColumn() {
        return "_id";
    }

    @Override
    public boolean isAutoRequery() {
        return false;
    }

    @Override
    public boolean isRetryable() {
        return true;
    }

    @Override
    public boolean isVideoUploadEnabled() {
        // Casts the account's upload privilege to ConfigUpload and returns its video flag.
        return ((ConfigUpload) AccountUtils.getInstance().getPrivilege("upload")).video;
    }
}
