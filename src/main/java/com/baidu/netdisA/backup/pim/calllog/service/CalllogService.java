/*
 * Dispatches each incoming service intent by its action string to one task, queued on the
 * scheduler at high priority. The action also becomes the task's tag, and every task gets the same
 * context, intent, receiver and bduss so it can read its own extras. An action that matches none
 * of the branches is dropped, and no reply reaches the receiver.
 */
package com.baidu.netdisA.backup.pim.calllog.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

/**
 * 
 *通话记录备份模块入口类
 * 
 */
public class CalllogService extends BaseSchedulerHandler {

    /**
     * The scheduler is handed to BaseSchedulerHandler; the job field used below comes from there.
     */
    public CalllogService(PriorityJobScheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected void execute(Intent intent, String bduss, String cuid, String action, ResultReceiver resultReceiver,
            Context context) {      
        // A new request type needs both a branch here and a request method in CalllogRequestHelper
        // that sets the same action string; without both, the intent is started but never handled.
        if ("com.baidu.netdisA.pim.action.GET_TIME_MACHINE_LIST".equals(action)) {
            job.addHighPriorityJob(new TimeMachineTask(action, context, intent, resultReceiver, bduss));
        } else if ("com.baidu.netdisA.pim.action.TIME_MACHINE_RESTORE".equals(action)) {
            job.addHighPriorityJob(new TimeMachineRestoreTask(action, context, intent, resultReceiver, bduss));
        } else if ("com.baidu.netdisA.pim.action.TIME_MACHINE_RESTORE_COUNTDOWN".equals(action)) {
            job.addHighPriorityJob(new RestoreCountdownTask(action, context, intent, resultReceiver, bduss));
        } else if ("com.baidu.netdisA.pim.action.GET_CLOUD_CONTACT_COUNT".equals(action)) {
            job.addHighPriorityJob(new CloudContactCountTask(action, context, intent, resultReceiver, bduss));
        } else if ("com.baidu.netdisA.pim.action.GET_LOCAL_CONTACT_COUNT".equals(action)) {
            job.addHighPriorityJob(new LocalContactCountTask(action, context, intent, resultReceiver, bduss));
        } else if ("com.baidu.netdisA.pim.action.GET_CLOUD_SMSMMS_COUNT".equals(action)) {
            job.addHighPriorityJob(new DeviceLongTask(action, context, intent, resultReceiver, bduss));
        } else if ("com.baidu.netdisA.pim.action.GET_LOCAL_SMSMMS_COUNT".equals(action)) {
            job.addHighPriorityJob(new DeviceTotalTask(action, context, intent, resultReceiver, bduss));
        } else if ("com.baidu.netdisA.pim.action.GET_CLOUD_CALLLOG_COUNT".equals(action)) {
            job.addHighPriorityJob(new CallLogIdTask(action, context, intent, resultReceiver, bduss));
        } else if ("com.baidu.netdisA.pim.action.GET_LOCAL_CALLLOG_COUNT".equals(action)) {
            job.addHighPriorityJob(new DeviceCountTask(action, context, intent, resultReceiver, bduss));
        }
    }
}
