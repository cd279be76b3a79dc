/*
 * Background job that deletes the stored quota tips of the type carried in its intent.
 */
package com.baidu.netdisA.account.service;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.account.overduestorage.OverdueNoticeStore;
import com.baidu.netdisA.kernel.job.BaseJob;

public class DeleteQuotaTipJob extends BaseJob {
    private final Intent intent;
    private final Context appContext;
    /**
     * User key for OverdueNoticeStore; AccountIntentHandler passes its bduss here.
     */
    private final String uid;

    DeleteQuotaTipJob(Context context, String uid, Intent intent) {
        super("DeleteQuotaTipJob");
        this.appContext = context;
        this.uid = uid;
        this.intent = intent;
    }

    @Override
    protected void doRun() {
        // -1 is the default when the extra is missing and counts as no type, so nothing is
        // deleted.
        int quotaTipType = intent.getIntExtra("com.baidu.netdisA.vip.extra.QUOTA_TIP_TYPE", -1);
        if (quotaTipType != -1) {
            new OverdueNoticeStore(uid).deleteTipsByType(appContext, quotaTipType);
        }
    }
}
