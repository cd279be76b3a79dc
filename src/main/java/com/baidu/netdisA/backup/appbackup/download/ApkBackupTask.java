package com.baidu.netdisA.backup.appbackup.download;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupContract$AppDownloadTasks;
import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.task.BaseTaskLoader;
import com.baidu.netdisA.transfer.task.TransferTask3;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;

public class ApkBackupTask extends BaseTaskLoader {

    public ApkBackupTask(ContentResolver resolver, String userName, String bduss) {
        super(resolver, userName, bduss);
    }

    @Override
    public TransferTask3 createTask(Context context, Cursor cursor, IRateLimitable rateLimitable,
            ITransferCalculable calculable, IMinosAgent loghub) {
        return new ApkBackupP2PTask(cursor, userName, bduss);
    }

    @Override
    public Uri getSecondaryUri() {
        return null;
    }

    @Override
    public Uri getSchedulerUri() {
        return AppBackupContract$AppDownloadTasks.buildSchedulerUri(userName);
    }

    @Override
    public String[] getProjection() {
        return new String[]{"_id", "local_url", "state", "size", "offset_size", "remote_url", "date"};
    }

    @Override
    public String getSelection() {
        return null;
    }

    @Override
    public void updateTaskFromCursor(TransferTask3 task, Cursor cursor) {
        task.state = cursor.getInt(cursor.getColumnIndex("state"));
        task.offsetSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
    }

    @Override
    public int getTaskType() {
        return 0;
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    @Override
    public boolean isAutoStart() {
        return true;
    }

    @Override
    public boolean isQueued() {
        return true;
    }
}
