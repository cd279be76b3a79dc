/*
 * Scheduler handler for coupon service intents. Only the GET_COUPON_OVERDUE_INFO action is
 * handled, by queuing a CouponOverdueInfoJob at middle priority; any other action is ignored.
 */
package com.baidu.netdisA.coupon.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.base.service.INotifiable;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

public class CouponActionService extends BaseSchedulerHandler {

    public CouponActionService(PriorityJobScheduler job, INotifiable notifiable) {
        super(job, notifiable);
    }

    @Override
    protected void execute(Intent intent, String bduss, String uid, String action,
            ResultReceiver receiver, Context context) {
        if ("com.baidu.netdisA.coupon.service.GET_COUPON_OVERDUE_INFO".equals(action)) {
            // The job runs later on the scheduler and carries the intent, so it can read the
            // last_time extra when it runs.
            job.addMiddlePriorityJob(new CouponOverdueInfoJob(context, bduss, uid, intent, receiver, notifiable));
        }
    }
}
