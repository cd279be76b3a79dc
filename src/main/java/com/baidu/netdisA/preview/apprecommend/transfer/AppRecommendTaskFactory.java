/*
 * Tells the shared task loader how to find and build app-recommend downloads. Rows come from the
 * scheduler URI with a fixed projection and no filter, and each row becomes an
 * AppRecommendDownloadTask. bindTaskFields later refreshes a task's state and offset from a newer
 * row. Loading runs in the background, with no auto requery, no retry and no notify URI.
 */
package com.baidu.netdisA.preview.apprecommend.transfer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendContract;
import com.baidu.netdisA.transfer.task.BaseTaskLoader;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;

public class AppRecommendTaskFactory extends BaseTaskLoader {
    /**
     * Both remaining superclass arguments are null.
     */
    public AppRecommendTaskFactory(ContentResolver resolver) {
        super(resolver, null, null);
    }

    @Override
    public Uri getContentUri() {
        return AppRecommendContract.Downloads.SCHEDULER_URI;
    }

    @Override
    public boolean isAutoRequery() {
        return false;
    }

    @Override
    public Uri getNotifyUri() {
        return null;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public boolean isBackgroundLoad() {
        return true;
    }

    /**
     * These columns include the state and offset_size read by bindTaskFields and the local_url
     * read by the status callback.
     */
    @Override
    public String[] getProjection() {
        return new String[]{
                "_id",
                "local_url",
                "state",
                "size",
                "offset_size",
                "remote_url",
                "date"
        };
    }

    /**
     * The rate limiter, calculator and agent arguments are ignored; the task takes its data from
     * the cursor row alone.
     */
    @Override
    public TransferTask createTask(Context context, Cursor cursor,
                                   IRateLimitable rateLimiter, ITransferCalculable tranCalc, IMinosAgent agent) {
        return new AppRecommendDownloadTask(cursor);
    }

    /**
     * Only state and offset_size are copied, so the task's other fields keep the values it was
     * built with.
     */
    @Override
    public void bindTaskFields(TransferTask task, final Cursor cursor) {
        task.state = cursor.getInt(cursor.getColumnIndex("state"));
        task.offsetSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
    }

    @Override
    public String getSelection() {
        // A null selection matches every row under the scheduler URI.
        return null;
    }

    @Override
    public int getLoaderType() {
        return 1;
    }
}
