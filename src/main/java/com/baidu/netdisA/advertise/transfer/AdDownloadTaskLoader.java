/*
 * Tells the base task loader how to read ad downloads from the database. It gives the URI and
 * columns to query, how to build an AdDownloadTask from a row, and how to refresh a task's state
 * and offset. It reads every row of the scheduler URI, does no automatic requery or retry, and
 * loads in the background.
 */
package com.baidu.netdisA.advertise.transfer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.task.BaseTaskLoader;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;

/**
 * 从数据库加载任务创建的对象
 *
 */
public class AdDownloadTaskLoader extends BaseTaskLoader {
    public AdDownloadTaskLoader(ContentResolver contentResolver) {
        super(contentResolver, null, null);
    }

    @Override
    public Uri getContentUri() {
        // Tasks are read from schedulerUri, while the callback and transmitter write to
        // downloadsUri.
        return AdvertiseContract.Downloads.schedulerUri;
    }

    @Override
    public Uri getNotifyUri() {
        return null;
    }

    @Override
    public int getLoaderType() {
        return 1;
    }

    @Override
    public String[] getProjection() {
        return new String[] {
                "_id",
                "local_url",
                "state",
                "size",
                "offset_size",
                "remote_url",
                "date"
                };
    }

    @Override
    public String getSelection() {
        // A null selection returns every row the scheduler URI exposes.
        return null;
    }

    @Override
    public TransferTask createTask(Context context, Cursor cursor, IRateLimitable rateLimiter,
                                       ITransferCalculable calculable, IMinosAgent minosAgent) {
        return new AdDownloadTask(cursor);
    }

    @Override
    public void bindTaskFields(TransferTask task, Cursor cursor) {
        // Only state and offset_size are copied back onto an existing task.
        task.state = cursor.getInt(cursor.getColumnIndex("state"));
        task.offsetSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
    }

    @Override
    public boolean isAutoRequery() {
        return false;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public boolean isBackgroundLoad() {
        return true;
    }
}
