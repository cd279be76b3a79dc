/*
 * A task loader for preview downloads. It supplies the URIs, column list and sort order for the
 * current account. It builds a download task subclass for each row, chosen by the row's
 * transmitter type. It also copies state and offset from a row onto an existing task. Every task
 * it creates has P2P forced on.
 */
package com.baidu.netdisA.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.cloudp2p.download.P2PDownloadTask;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewDeletedUris;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewTaskUris;
import com.baidu.netdisA.transfer.task.BaseTaskLoader;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;
import com.baidu.netdisA.ui.personalpage.download.PersonalPageDownloadTask;

/**
 * Loads preview download tasks for the account mBduss. Resuming at start and retrying are off; the
 * scheduler runs at background priority.
 */
class PreviewTaskLoader extends BaseTaskLoader {
    PreviewTaskLoader(ContentResolver resolver, String filePath, String transferServerUrl) {
        super(resolver, filePath, transferServerUrl);
    }

    @Override
    public Uri getContentUri() {
        // Both the content URI and the notify URI are derived from mBduss, the account field
        // inherited from the base loader.
        return PreviewTaskUris.schedulerUriFor(mBduss);
    }

    @Override
    public Uri getNotifyUri() {
        return PreviewDeletedUris.deletedUriFor(mBduss);
    }

    /**
     * createTask and bindTaskFields read columns by name, so transmitter_type, state and offset_size
     * must stay in this list.
     */
    @Override
    public String[] getProjection() {
        return new String[]{"_id", "local_url", "transmitter_type", "state", "type", "size", "offset_size", "remote_url", "date", "priority", "file_md5"};
    }

    @Override
    public int getLoaderType() {
        return -1;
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
    public String getSortOrder() {
        // Higher priority comes first. Among rows with priority 1 the newest date comes first,
        // while other priorities all sort on the constant 0 and are not ordered further. E.g. rows
        // (priority 2, date 5), (1, 9), (1, 3) come out as 2/5, 1/9, 1/3.
        return "priority DESC,CASE WHEN priority=1 THEN date ELSE 0 END DESC";
    }

    @Override
    public TransferTask createTask(Context context, Cursor cursor, IRateLimitable rateLimiter, ITransferCalculable datacalculator, IMinosAgent minoseEventListener) {
        DownloadTask task;
        // transmitter_type is read as a string, so it is compared with "2" and "4". Any other
        // value, including a null column, falls back to a plain DownloadTask. Every branch forces
        // P2P, so the type only picks the task class.
        String transType = cursor.getString(cursor.getColumnIndex("transmitter_type"));
        if ("2".equals(transType)) {
            task = new PersonalPageDownloadTask(cursor, rateLimiter, mBduss, mSourceKey, datacalculator, minoseEventListener);
            task.setForceP2p(true);
        } else if ("4".equals(transType)) {
            task = new P2PDownloadTask(cursor, rateLimiter, mBduss, mSourceKey, datacalculator, minoseEventListener);
            task.setForceP2p(true);
        } else {
            task = new DownloadTask(cursor, rateLimiter, mBduss, mSourceKey, datacalculator, minoseEventListener);
            task.setForceP2p(true);
        }
        return task;
    }

    @Override
    public void bindTaskFields(TransferTask task, Cursor cursor) {
        // Only state and offsetSize are copied here; the task keeps every other field it was
        // created with.
        task.state = cursor.getInt(cursor.getColumnIndex("state"));
        task.offsetSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
    }

    @Override
    public boolean isBackgroundLoad() {
        return true;
    }
}
