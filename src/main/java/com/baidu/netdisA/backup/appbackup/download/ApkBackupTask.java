/*
 * Loads APK backup download tasks from the scheduler URI and turns each cursor row into an
 * ApkBackupP2PTask. The overrides tell the base loader which columns to read and that it uses no
 * selection and no notify URI. They also set loading to run in the background, with retries and
 * without auto requery.
 */
package com.baidu.netdisA.backup.appbackup.download;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupContract;
import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.task.BaseTaskLoader;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;

public class ApkBackupTask extends BaseTaskLoader {

    public ApkBackupTask(ContentResolver resolver, String userName, String bduss) {
        super(resolver, userName, bduss);
    }

    @Override
    public TransferTask createTask(Context context, Cursor cursor, IRateLimitable rateLimitable,
            ITransferCalculable calculable, IMinosAgent loghub) {
        // mBduss fills the task's userName parameter and mSourceKey fills its ukString parameter.
        return new ApkBackupP2PTask(cursor, mBduss, mSourceKey);
    }

    @Override
    public Uri getNotifyUri() {
        return null;
    }

    @Override
    public Uri getContentUri() {
        // The scheduler URI is keyed by mBduss, the same value each task receives as its user
        // name.
        return AppBackupContract.AppDownloadTasks.buildSchedulerUri(mBduss);
    }

    @Override
    public String[] getProjection() {
        // bindTaskFields re-reads only state and offset_size from these columns.
        return new String[]{"_id", "local_url", "state", "size", "offset_size", "remote_url", "date"};
    }

    @Override
    public String getSelection() {
        return null;
    }

    @Override
    public void bindTaskFields(TransferTask task, Cursor cursor) {
        // Both columns are in getProjection, so getColumnIndex finds them here.
        task.state = cursor.getInt(cursor.getColumnIndex("state"));
        task.offsetSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
    }

    @Override
    public int getLoaderType() {
        return 0;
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
    public boolean isBackgroundLoad() {
        return true;
    }
}
