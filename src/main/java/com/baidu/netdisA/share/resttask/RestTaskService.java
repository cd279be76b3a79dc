/*
 * Gets an intent with its bduss, uid, action and receiver and queues one job per recognised action
 * through the inherited job scheduler. Priority is fixed per action. Deletes are high; listing,
 * push-file metadata and cancel are middle; add, task queries, progress, privilege and magnet
 * lookups are low.
 */
package com.baidu.netdisA.share.resttask;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

public class RestTaskService extends BaseSchedulerHandler {

    /**
     * Construct method.
     *
     * @param scheduler scheduler
     */
    public RestTaskService(final PriorityJobScheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected void execute(Intent intent, String bduss, String uid, String action, ResultReceiver receiver, Context context) {
        if ("com.baidu.netdisA.ACTION_LIST_REST_TASK".equals(action)) {
            job.addMiddlePriorityJob(new ListRestTaskJob(context, intent, receiver, bduss, uid));
        }else if ("com.baidu.netdisA.ACTION_DELETE_REST_TASK".equals(action)) {
            job.addHighPriorityJob(new DeleteRestTaskJob(context, intent, receiver, bduss, uid));
        }else if ("com.baidu.netdisA.ACTION_GET_PUSH_FILE_META_INSERT_DB".equals(action)) {
            job.addMiddlePriorityJob(new GetPushFileMetaInsertDbJob(context, intent, receiver, bduss, uid));
        }else if("com.baidu.netdisA.ACTION_ADD_REST_TASK".equals(action)){
            job.addLowPriorityJob(new AddRestTaskJob(context, intent, receiver, bduss, uid));
        }else if("com.baidu.netdisA.ACTION_QUERY_REST_TASKS".equals(action)){
            job.addLowPriorityJob(new QueryRestTasksInfoJob(context, intent, receiver, bduss, uid));
        }else if("com.baidu.netdisA.ACTION_QUERY_REST_TASKS_PROGRESS".equals(action)){
            job.addLowPriorityJob(new QueryRestTasksProgressJob(context, intent, receiver, bduss, uid));
        }else if("com.baidu.netdisA.ACTION_CANCEL_REST_TASK".equals(action)) {
            job.addMiddlePriorityJob(new CancelRestTaskJob(context, intent, receiver, bduss, uid));
        }else if("com.baidu.netdisA.ACTION_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE".equals(action)){
            job.addLowPriorityJob(new PresentOfflinePrivilegeJob(context, intent, receiver, bduss, uid));
        }else if("com.baidu.netdisA.ACTION_QUERY_MAGNET_INFO".equals(action)){
            job.addLowPriorityJob(new QueryMagnetInfoJob(context, intent, receiver, bduss, uid));
        }
    }
}
