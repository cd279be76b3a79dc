package com.baidu.netdisA.transfer.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;

/**
 * Tells a TransferScheduler scheduler where its task rows are and how a row becomes a task.
 */
public abstract class BaseTaskLoader {

    protected final ContentResolver mContentResolver;

    /**
     * The account the rows belong to and the key its transfers are logged under.
     */
    protected final String mBduss;

    protected final String mSourceKey;

    public BaseTaskLoader(ContentResolver resolver, String bduss, String sourceKey) {
        mContentResolver = resolver;
        mBduss = bduss;
        mSourceKey = sourceKey;
    }

    /**
     * The rows of the tasks to run; the scheduler also watches it for changes.
     */
    public abstract Uri getContentUri();

    /**
     * Where removed tasks are announced; null when nothing is announced.
     */
    public Uri getNotifyUri() {
        return null;
    }

    public abstract String[] getProjection();

    public String getSelection() {
        return null;
    }

    public String getSortOrder() {
        return null;
    }

    public abstract TransferTask createTask(Context context, Cursor cursor, IRateLimitable rateLimiter,
            ITransferCalculable calculable, IMinosAgent minosAgent);

    /**
     * Copies the changing columns (state, offset, ...) of a row onto its running task.
     */
    public abstract void bindTaskFields(TransferTask task, Cursor cursor);

    /**
     * The column that holds a row's task id.
     */
    public String getIdColumn() {
        return "_id";
    }

    public int getLoaderType() {
        return 0;
    }

    /**
     * True: at start, rows an earlier run left running (104) are put back to waiting (100).
     */
    public boolean isAutoRequery() {
        return true;
    }

    /**
     * True: waiting tasks are tried again when the network comes back.
     */
    public boolean isRetryable() {
        return false;
    }

    /**
     * False: waiting videos are left waiting (the account may not upload videos).
     */
    public boolean isVideoUploadEnabled() {
        return true;
    }

    /**
     * True: the scheduler's thread runs at background priority.
     */
    public boolean isBackgroundLoad() {
        return true;
    }
}
