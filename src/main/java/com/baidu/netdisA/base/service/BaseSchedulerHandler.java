/*
 * Gates scheduled service work on account state before a subclass runs it. handleIntent compares
 * the intent's BDUSS extra with the current account and checks login or a per-action allowance;
 * passing intents go to execute, others get result code 2 with an empty bundle. The scheduler and
 * optional notifier are kept for subclasses.
 */
package com.baidu.netdisA.base.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

public abstract class BaseSchedulerHandler implements ISchedulerService {

    protected final PriorityJobScheduler job;
    /**
     * Null when the one-argument constructor is used.
     */
    protected final INotifiable notifiable;

    public BaseSchedulerHandler(PriorityJobScheduler job) {
        this(job, null);
    }

    public BaseSchedulerHandler(PriorityJobScheduler job, @Nullable INotifiable notifiable) {
        this.job = job;
        this.notifiable = notifiable;
    }

    @Override
    public void handleIntent(Intent intent, Context context) {
        final String bduss = intent.getStringExtra("com.baidu.netdisA.extra.BDUSS");
        final String action = intent.getAction();
        // A missing BDUSS extra counts as unchanged; only a present value that differs from the
        // account's cancels the request.
        final boolean isBussChanged = bduss != null && !bduss.equals(AccountUtils.getInstance().getBduss());
        ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        if (!isBussChanged && (AccountUtils.getInstance().isLogin() || isActionAllowed(action))) {
            execute(intent, bduss, intent.getStringExtra("com.baidu.netdisA.extra.UID"), action, receiver, context);
        } else {
            new StringBuilder().append(action).append(" cancel");
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    protected abstract void execute(Intent intent, String bduss, String uid, String action, ResultReceiver receiver, Context context);

    /**
     * Default false, so requests from a logged-out account are cancelled unless a subclass allows
     * the action.
     */
    protected boolean isActionAllowed(String action) {
        return false;
    }
}
