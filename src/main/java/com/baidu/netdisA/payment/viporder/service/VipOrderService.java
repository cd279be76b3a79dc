/*
 * Routes incoming order intents by action to a job queued at middle priority on the inherited
 * scheduler, one QueryOrderJob or GetOrderInfoJob per intent.
 */
package com.baidu.netdisA.payment.viporder.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

public class VipOrderService extends BaseSchedulerHandler {

    public VipOrderService(PriorityJobScheduler jobsHandler) {
        super(jobsHandler);
    }

    /**
     * Answers false whatever action string is passed.
     */
    @Override
    protected boolean isActionAllowed(String action) {
        return false;
    }

    @Override
    protected void execute(Intent intent, String bduss, String uid,
                           String action, ResultReceiver receiver, Context context) {
        // Any other action falls through both branches and schedules nothing, so the receiver gets
        // no reply.
        if ("com.baidu.netdisA.vip.QUERY_ORDER".equals(action)) {
            // 查询订单状态
            job.addMiddlePriorityJob(new QueryOrderJob(intent, bduss, uid, receiver));
        } else if ("com.baidu.netdisA.vip.GET_ORDER_INFO".equals(action)) {
            // 获取订单信息
            job.addMiddlePriorityJob(new GetOrderInfoJob(intent, bduss, uid, receiver));
        }
    }
}
