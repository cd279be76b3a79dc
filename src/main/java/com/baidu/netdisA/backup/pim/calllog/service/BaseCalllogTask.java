/*
 * Base job for the call-log service tasks. It keeps the context, the starting intent, the optional
 * result receiver and the account token given at construction, so a subclass can read request
 * extras and reply from doRun. It also offers a helper that applies a batch of content-provider
 * operations to the PIM provider authority.
 */
package com.baidu.netdisA.backup.pim.calllog.service;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.baidu.netdisA.backup.pim.provider.PimProviderContract;
import com.baidu.netdisA.kernel.job.BaseJob;

import java.util.ArrayList;

/**
 * 联系人服务进行任务的基类
 */
abstract class BaseCalllogTask extends BaseJob {

    protected final Context context;
    protected final Intent intent;
    protected final ResultReceiver resultReceiver;
    protected final String accountToken;

    /**
     * 构造函数
     * 
     * @param taskTag 任务标识
     * @param context
     * @param intent
     * @param resultReceiver
     * @param accountToken
     */
    public BaseCalllogTask(String taskTag, Context context, Intent intent, ResultReceiver resultReceiver,
                               String accountToken) {
        // The task tag goes up to BaseJob; CalllogService passes the intent action as this tag.
        super(taskTag);
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.accountToken = accountToken;
    }

    /**
     * 应用更新操作
     * 
     * @param ops 需要进行操作
     * @return 是否成功
     */
    protected boolean applyOperations(final Context context,
            final ArrayList<ContentProviderOperation> ops) {
        // Returns true only when a non-empty batch was applied and the provider returned at least
        // one result. A null or empty ops list returns false without touching the resolver. A
        // RemoteException or OperationApplicationException leaves opResults null, so the result is
        // also false.
        boolean result = false;
        ContentProviderResult[] opResults = null;
        if (ops != null && !ops.isEmpty()) {
            try {
                opResults = context.getContentResolver().applyBatch(PimProviderContract.authority, ops);
            } catch (RemoteException e) {
            } catch (OperationApplicationException e) {
            }

            result = (opResults != null && opResults.length != 0);
        }

        return result;
    }
}
