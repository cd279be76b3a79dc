/*
 * Queues app-module work on a shared PriorityJobScheduler according to the intent's action.
 * handleIntent checks the session first, then asks the scheduler to remove jobs registered under
 * the target job's simple name before adding a new one, with the list job at middle priority and
 * the detail job at low priority.
 */
package com.baidu.netdisA.strengthenapp.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ISchedulerService;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

/**
 * Description：加固应用调度业务
 */
public class StrengthenAppSchedulerService implements ISchedulerService {
    private PriorityJobScheduler jobManager;

    public StrengthenAppSchedulerService(PriorityJobScheduler jobManager) {
        this.jobManager = jobManager;
    }

    @Override
    public void handleIntent(Intent intent, Context context) {
        final String bduss = intent.getStringExtra("com.baidu.netdisA.extra.BDUSS");
        final String action = intent.getAction();
        // Counts as expired only when the intent carries a BDUSS that differs from the current
        // account's; an intent without one passes this check.
        final boolean isBdussExpired = bduss != null
                && !bduss.equals(AccountUtils.getInstance().getBduss());
        final ResultReceiver resultReceiver = intent
                .getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        if (!isBdussExpired && AccountUtils.getInstance().isLogin()) {
            final String uid = intent.getStringExtra("com.baidu.netdisA.extra.UID");
            if ("com.baidu.netdisA.ACTION_GET_STRENGTHEN_APP_LIST".equals(action)) {
                jobManager.removeJobs(GetStrengthenAppListJob.class.getSimpleName());
                jobManager.addMiddlePriorityJob(new GetStrengthenAppListJob(context, intent,
                        resultReceiver, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_GET_STRENGTHEN_APP_DETAIL".equals(action)){
                jobManager.removeJobs(GetStrengthenAppDetailJob.class.getSimpleName());
                jobManager.addLowPriorityJob(new GetStrengthenAppDetailJob(context, intent, resultReceiver,
                        bduss, uid));
            } else {
                // An action outside the two above is rejected with an exception rather than
                // ignored.
                throw new IllegalArgumentException(action + " unhandled");
            }
        } else {
            // With an expired BDUSS or no login, no job is queued and the receiver gets no reply.
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append(action).append(" cancel");
        }
    }
}
