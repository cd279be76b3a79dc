/*
 * Routes service intents to share jobs by action string and places each job on the
 * PriorityJobScheduler with a priority chosen per action. execute matches the action and queues
 * the job, while isActionAllowed answers true for the two share-list actions only.
 */
package com.baidu.netdisA.share.resttask;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

/**
 * 分享相关任务的分发
 */
public class ShareService extends BaseSchedulerHandler {

    /**
     * 构造函数.
     *
     * @param scheduler scheduler
     */
    public ShareService(PriorityJobScheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected void execute(Intent intent, String bduss, String uid,
                           String action, ResultReceiver receiver, Context context) {
        // An action that matches none of the branches falls through and queues nothing.
        if ("com.baidu.netdisA.ACTION_SHARE".equals(action)) {
            // ShareJob's constructor takes its fourth and fifth arguments as uk and shareId, so
            // here those slots hold bduss and uid.
            this.job.addMiddlePriorityJob(new ShareJob(context, intent,
                    receiver, bduss, uid));
        } else if ("com.baidu.netdisA.ACTION_FILE_TRANSFER".equals(action)) {
            // File transfer goes on the high-priority queue, ahead of the middle-priority share
            // and root-listing jobs.
            this.job.addHighPriorityJob(new FileTransferJob(context, intent,
                    receiver, bduss, uid));
        } else if ("com.baidu.netdisA.ACTION_GET_SHARE_LIST_BY_ROOT_AND_FILESHAREID"
                .equals(action)) {
            this.job.addMiddlePriorityJob(new GetShareListByRootPathAndFileShareIdJob(
                    context, intent, receiver, bduss, uid));
        } else if ("com.baidu.netdisA.ACTION_GET_SHARE_LIST".equals(action)) {
            // Plain share-list requests use addConcurrentJob instead of a priority level.
            this.job.addConcurrentJob(new GetShareListJob(context, intent,
                    receiver, bduss, uid));
        }
    }

    @Override
    protected boolean isActionAllowed(String action) {
        // ACTION_SHARE and ACTION_FILE_TRANSFER are not in this check and return false.
        if ("com.baidu.netdisA.ACTION_GET_SHARE_LIST".equals(action)
                || "com.baidu.netdisA.ACTION_GET_SHARE_LIST_BY_ROOT_AND_FILESHAREID"
                .equals(action)) {
            return true;
        }
        return false;
    }
}
