/*
 * Clears every app download task for one account from the local records. GetAppBackedUpListJob
 * triggers it after the last page of the cloud list has loaded.
 */
package com.baidu.netdisA.backup.appbackup.service;

import android.content.Context;

import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupTaskDao;
import com.baidu.netdisA.kernel.job.BaseJob;

class AppDownloadSyncJob extends BaseJob {

    private final Context context;

    private final String bduss;

    public AppDownloadSyncJob(Context context, String bduss) {
        super("AppDownloadSyncJob");
        this.context=context;
        this.bduss=bduss;
    }

    @Override
    protected void doRun() {
        AppBackupTaskDao taskDao=new AppBackupTaskDao(bduss);
        // The DAO is scoped by bduss, so only this account's tasks are deleted.
        taskDao.deleteAllTasks(context.getContentResolver());
    }
}
