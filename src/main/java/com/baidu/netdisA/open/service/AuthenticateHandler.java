/*
 * Routes authentication intents into the job scheduler. Only ACTION_AUTHENTICATE passes
 * isActionAllowed, and execute queues an AuthorizeAppJob for it at high priority on the inherited
 * scheduler. The job receives the intent, token, uid, result receiver and context.
 */
package com.baidu.netdisA.open.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.open.service.callback.AuthorizeAppJob;

/** 后台处理认证 */
public class AuthenticateHandler extends BaseSchedulerHandler {

    public AuthenticateHandler(PriorityJobScheduler job) {
        super(job);
    }

    @Override
    protected boolean isActionAllowed(String action) {
        if ("com.baidu.netdisA.open.ACTION_AUTHENTICATE".equals(action)) {
            return true;
        }
        return false;
    }

    @Override
    protected void execute(final Intent intent, final String accessToken, final String uid,
                          final String action, final ResultReceiver resultReceiver, final Context context) {
        if ("com.baidu.netdisA.open.ACTION_AUTHENTICATE".equals(action)) {
            job.addHighPriorityJob(new AuthorizeAppJob(context, intent, accessToken, uid, resultReceiver));
        }
    }
}
