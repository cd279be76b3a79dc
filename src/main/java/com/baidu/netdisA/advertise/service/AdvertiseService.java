/*
 * Routes ad requests arriving at the service to jobs on the shared priority scheduler. Tab and
 * single-ad fetches run as concurrent jobs, while callback reports run as low-priority jobs.
 */
package com.baidu.netdisA.advertise.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

public class AdvertiseService extends BaseSchedulerHandler {

    public AdvertiseService(PriorityJobScheduler job) {
        super(job);
    }

    /**
     * Actions other than the three listed are ignored, and the receiver gets no reply.
     */
    @Override
    protected void execute(Intent intent, String appKey, String appSecret, String action,
                           ResultReceiver receiver, Context context) {
        if ("com.baidu.netdisA.ACTION_GET_ADVERTISES_TAB".equals(action)) {
            job.addConcurrentJob(new GetAdvertisesTabJob(context, intent, receiver, appKey, appSecret));
        } else if ("com.baidu.netdisA.ACTION_GET_ADVERTISE".equals(action)) {
            job.addConcurrentJob(new GetAdvertiseJob(context, intent, receiver, appKey, appSecret));
        } else if ("com.baidu.netdisA.SEND_ADVERTISE_CALLBACK".equals(action)) {
            job.addLowPriorityJob(new SendAdvertiseCallbackJob(context, intent, receiver));
        }
    }

    @Override
    protected boolean isActionAllowed(String action) {
        // Only the tab request goes through the base class's check; every other action is
        // accepted.
        if ("com.baidu.netdisA.ACTION_GET_ADVERTISES_TAB".equals(action)) {
            return super.isActionAllowed(action);
        }
        return true;
    }
}
