/*
 * Receives the result of the create-quota task and, when it reports result code 2 without a
 * network error, starts a free-quota query whose answer goes to QueryFreeQuotaResultReceiver;
 * every other code is ignored.
 */
package com.baidu.netdisA.ui.receiver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * 创建关联空间任务的处理类
 */
public class CreateQuotaTaskResultReceiver extends WeakRefResultReceiver<Context> {

    /**
     * 构造方法
     *
     * @param context 当前上下文
     */
    public CreateQuotaTaskResultReceiver(Context context) {
        // The Handler binds to the looper of the constructing thread, so results are delivered on
        // that thread.
        super(context, new Handler());
    }

    @Override
    protected void onResult(@NonNull Context context, int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 2:
                if (!ServiceHelper.hasNetworkError(resultData)) {
                    // 查询关联空间的数据
                    CloudFileOperator.getFreeQuota(context,
                            new QueryFreeQuotaResultReceiver(context));
                }
                break;
            default:
                break;
        }
    }
}
