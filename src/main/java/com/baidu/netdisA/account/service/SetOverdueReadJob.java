/*
 * Marks all stored overdue-membership notices of one account as read, through an
 * OverdueNoticeStore keyed by the account uid; it reports nothing back.
 */
package com.baidu.netdisA.account.service;

import android.content.Context;

import com.baidu.netdisA.account.overduestorage.OverdueNoticeStore;
import com.baidu.netdisA.kernel.job.BaseJob;

/**
 * <p/>
 * 取消提醒任务
 */
public class SetOverdueReadJob extends BaseJob {

    private final Context context;

    private final String accountUid;


    SetOverdueReadJob(final Context context, final String uid) {
        super("SetOverdueReadJob");
        this.context = context;
        this.accountUid = uid;
    }

    @Override
    protected void doRun() {
        final OverdueNoticeStore overdueNoticeStore = new OverdueNoticeStore(accountUid);
        overdueNoticeStore.markAllRead(context);
    }
}
