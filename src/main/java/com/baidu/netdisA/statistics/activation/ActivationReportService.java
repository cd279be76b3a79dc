/*
 * Dispatches each intent by its action to one job on the shared PriorityJobScheduler. The bduss,
 * uid and ResultReceiver extras are read up front for every action. Most reports are queued as
 * low-priority jobs, while the immediate statistics report is queued as a concurrent job. An
 * activity report is checked against the current login before its job is queued.
 */
package com.baidu.netdisA.statistics.activation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ISchedulerService;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

import java.util.ArrayList;

/**
 * Runs the reports ActivationService asks for (service type 19). Activation, logged-out,
 * p2p share and immediate statistics reports need no login; activity reports run only for the
 * logged-in account they were made for.
 */
public class ActivationReportService implements ISchedulerService {
    private final PriorityJobScheduler scheduler;

    public ActivationReportService(PriorityJobScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void handleIntent(Intent intent, Context context) {
        String action = intent.getAction();
        // Absent extras come back as null and are handed to the jobs unchanged.
        String bduss = intent.getStringExtra("com.baidu.netdisA.extra.BDUSS");
        String uid = intent.getStringExtra("com.baidu.netdisA.extra.UID");
        ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        if ("com.baidu.netdisA.ACTION_SEND_APP_ACTIVATE".equals(action)) {
            scheduler.addLowPriorityJob(new ActivateAppJob(receiver));
        } else if ("com.baidu.netdisA.ACTION_REPORT_LOGOUT_ANALYTICS".equals(action)) {
            // The logged-out report gets the whole intent and the context along with the parsed
            // uid and bduss.
            scheduler.addLowPriorityJob(new LogoutAnalyticsJob(context, intent, receiver, uid, bduss));
        } else if ("com.baidu.netdisA.ACTION_SEND_ACTIVE".equals(action)
                || "com.baidu.netdisA.ACTION_SEND_ACTIVE_PUSH".equals(action)) {
            // Made for another login, or nobody is logged in any more: the report is dropped.
            if (!AccountUtils.getInstance().isLogin() || bduss == null
                    || !bduss.equals(AccountUtils.getInstance().getBduss())) {
                // Code 2 tells the caller the report was not sent, and no job is queued.
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
                return;
            }
            // ACTION_SEND_ACTIVE and ACTION_SEND_ACTIVE_PUSH build the same job. The action type,
            // channel id and bind uid extras pass straight through and may be null.
            scheduler.addLowPriorityJob(new SendActiveJob(receiver, bduss, uid,
                    intent.getStringExtra("com.baidu.netdisA.extra.ACTIVE_ACTION_TYPE"),
                    intent.getStringExtra("com.baidu.netdisA.extra.EXTRA_ACTIVE_CHANNEL_ID"),
                    intent.getStringExtra("com.baidu.netdisA.extra.EXTRA_ACTIVE_BIND_UID")));
        } else if ("com.baidu.netdisA.ACTION_SEND_P2PSHARE_ACTIVATE".equals(action)) {
            scheduler.addLowPriorityJob(new P2pShareActivateJob(receiver,
                    intent.getStringExtra("com.baidu.netdisA.extra.EXTRA_MAC_ADDRESS")));
        } else if ("com.baidu.netdisA.ACTION_SEND_STATS_IMMEDIATELY".equals(action)) {
            ArrayList<String> values = intent.getStringArrayListExtra(
                    "com.baidu.netdisA.extra.EXTRA_SEND_STATS_IMMEDIATELY_OTHER");
            // This is the only report queued as a concurrent job rather than a low-priority one.
            // The type and the list of other values come from extras, and the list may be null.
            scheduler.addConcurrentJob(new SendStatsImmediatelyJob(bduss, uid,
                    intent.getStringExtra("com.baidu.netdisA.extra.EXTRA_SEND_STATS_IMMEDIATELY_TYPE"),
                    values));
        } else {
            // A null action also lands here, giving the message "null unhandled".
            throw new IllegalArgumentException(action + " unhandled");
        }
    }
}
