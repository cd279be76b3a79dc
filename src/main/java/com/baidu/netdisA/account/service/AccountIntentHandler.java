/*
 * Screens incoming account service intents and queues the matching job on the shared scheduler.
 * handleIntent checks the request's bduss against the current account and login state, drops
 * requests that fail, clears bduss and uid for anonymous users, then calls execute, which maps
 * each action to a job on the high or low priority queue.
 */
package com.baidu.netdisA.account.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.base.service.INotifiable;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

public class AccountIntentHandler extends BaseSchedulerHandler {
    public AccountIntentHandler(PriorityJobScheduler job, INotifiable notifiable) {
        super(job, notifiable);
    }

    @Override
    public void handleIntent(Intent intent, Context appContext) {

        // if request bduss is not null, cancel those request which has invalid bduss.
        String reqBduss = intent.getStringExtra("com.baidu.netdisA.extra.BDUSS");
        String action = intent.getAction();
        ResultReceiver resultReceiver = intent.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        String uid = null;

        // True only when a bduss was sent and it differs from the current account's bduss.
        boolean invalidRequest = reqBduss != null
                && !reqBduss.equals(AccountUtils.getInstance().getBduss());
        // The third-info action skips the bduss match and login checks; it is refused only when
        // bduss is empty, and then result code 2 goes to the receiver if there is one.
        if ("com.baidu.netdisA.ACTION_GET_ACCOUNT_THIRD_INFO".equals(action)) {
            if (TextUtils.isEmpty(reqBduss)) {
                // if there is no bduss, unauthorized.
                if (resultReceiver != null) {
                    resultReceiver.send(2, Bundle.EMPTY);
                }
                return;
            }
        } else if (invalidRequest) {
            return;
        } else if (!AccountUtils.getInstance().isLogin() && !isActionAllowed(action)) {
            return;
        }

        String tmpUid = intent.getStringExtra("com.baidu.netdisA.extra.UID");

        // For an anonymous account the job runs with null bduss and null uid; otherwise uid comes
        // from the intent extra.
        if (AccountUtils.getInstance().isAnonymous() && !"com.baidu.netdisA.ACTION_GET_ACCOUNT_THIRD_INFO".equals(action)) {
            reqBduss = null;
        } else {
            uid = tmpUid;
        }

        execute(intent, reqBduss, uid, action, resultReceiver, appContext);
    }

    @Override
    protected void execute(Intent intent, String bduss, String uid, String action, ResultReceiver resultReceiver, Context appContext) {
        // Unknown actions fall through and are ignored. SetOverdueReadJob and DeleteQuotaTipJob
        // get bduss as their user key, which DeleteQuotaTipJob uses to build its
        // OverdueNoticeStore.
        if ("com.baidu.netdisA.vip.ACTION_IS_VIP".equals(action)) {
            job.addHighPriorityJob(new IsVipJob(appContext, bduss, uid, resultReceiver));
        } else if ("com.baidu.netdisA.vip.GET_VIP_OVERDUE_MSG".equals(action)) {
            job.addLowPriorityJob(new VipOverdueInfoJob(intent, appContext, bduss, uid, resultReceiver, notifiable));
        } else if ("com.baidu.netdisA.ACTION_GET_ACCOUNT_THIRD_INFO".equals(action)) {
            job.addLowPriorityJob(new GetAccountThirdInfoJob(appContext, resultReceiver, bduss, uid));
        } else if ("com.baidu.netdisA.ACTION_GET_EXERCISE_WHEN_PRIVILEGE_CHANGED".equals(action)) {
            job.addHighPriorityJob(new ExerciseWhenPrivilegeChangedJob(action, appContext, resultReceiver, bduss, uid));
        } else if ("com.baidu.netdisA.ACTION_OVERDUE_SET_READ".equals(action)) {
            job.addHighPriorityJob(new SetOverdueReadJob(appContext, bduss));
        } else if ("com.baidu.netdisA.ACTION_DELETE_QUOTA_TIP".equals(action)) {
            job.addHighPriorityJob(new DeleteQuotaTipJob(appContext, bduss, intent));
        }
    }

    @Override
    protected boolean isActionAllowed(final String action) {
        return "com.baidu.netdisA.ACTION_GET_ACCOUNT_THIRD_INFO".equals(action);
    }
}
