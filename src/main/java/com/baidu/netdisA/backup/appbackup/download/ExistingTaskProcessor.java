package com.baidu.netdisA.backup.appbackup.download;

import android.content.Context;

import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupContract;

/**
 * An app whose download is already waiting or running: nothing is added, the scheduler is only
 * told to look at the table again.
 */
class ExistingTaskProcessor extends DownloadProcessor {

    private final Context context;
    private final String userName;

    ExistingTaskProcessor(Context context, String userName) {
        this.context = context;
        this.userName = userName;
    }

    @Override
    public void start() {
        context.getContentResolver().notifyChange(AppBackupContract.AppDownloadTasks.buildSchedulerUri(userName),
                null, false);
    }
}
