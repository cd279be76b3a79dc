/*
 * Replaces an app's previous download row with a new one through one AppBackupTaskDao for the
 * user, then tells the optional listener.
 */
package com.baidu.netdisA.backup.appbackup.download;

import android.content.Context;

import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupTaskDao;
import com.baidu.netdisA.transfer.task.TransferTask;

/**
 * An app whose last download finished or failed: its old row is removed and a new task added.
 */
class RetryTaskProcessor extends DownloadProcessor {

    private final Context context;
    private final String userName;
    private final TransferTask task;
    private final String packageName;
    private final String downloadUrl;
    private final String savePath;
    private final long size;

    /**
     * The task must not be null, because start reads its taskId.
     */
    RetryTaskProcessor(Context context, String userName, TransferTask task, String packageName,
            String downloadUrl, String savePath, long size) {
        this.context = context;
        this.userName = userName;
        this.task = task;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.size = size;
    }

    @Override
    public void start() {
        AppBackupTaskDao dao = new AppBackupTaskDao(userName);
        // The delete runs before the insert, so the old finished or failed row does not stay
        // beside the new task.
        dao.deleteTask(context.getContentResolver(), task.taskId);
        dao.insertTask(context.getContentResolver(), packageName, downloadUrl, savePath, size);
        // The listener is called only after both table changes are made.
        if (listener != null) {
            listener.onAddTask();
        }
    }
}
