/*
 * Maps an action string from the service intent to an app-backup job and queues it on the shared
 * PriorityJobScheduler. Each job gets the context, the account's bduss and, where it needs them,
 * the intent and its receiver.
 */
package com.baidu.netdisA.backup.appbackup.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

public class AppBackupService extends BaseSchedulerHandler {

    public AppBackupService(PriorityJobScheduler jobs) {
        super(jobs);
    }

    @Override
    protected void execute(Intent intent, String bduss, String pToken,
            String action, ResultReceiver resultReceiver, Context context) {
        // Unknown actions fall through without queuing anything. Listing, download sync and backup
        // go to the high-priority queue, install-state updates go to the middle one, and both
        // count queries run as concurrent jobs. pToken is passed as the uid argument.
        switch (action) {
            case "com.baidu.netdisA.ACTION_GET_APP_BACKED_UP_LIST":
                job.addHighPriorityJob(new GetAppBackedUpListJob(context, bduss, resultReceiver, intent));
                break;
            case "com.baidu.netdisA.ACTION_UPDATE_APP_INSTALL_STATE":
                job.addMiddlePriorityJob(new AppUpdateInstallStateJob(context, bduss, intent));
                break;
            case "com.baidu.netdisA.backup.appbackup.service.ACTION_APP_DOWNLOAD_SYNC":
                job.addHighPriorityJob(new AppDownloadSyncJob(context, bduss));
                break;
            case "com.baidu.netdisA.ACTION_START_BACKUP":
                job.addHighPriorityJob(new AppBackupJob(context, bduss, pToken, intent));
                break;
            case "com.baidu.netdisA.GET_CLOUD_APPS_COUNT":
                job.addConcurrentJob(new CloudAppsCountJob(context, bduss, pToken, intent));
                break;
            case "com.baidu.netdisA.GET_LOCAL_APPS_COUNT":
                job.addConcurrentJob(new LocalAppsCountJob(context, intent));
                break;
        }
    }
}
