/*
 * Starts an online plugin sync for the current account. onlineAllCanMigPlugin validates the uid
 * and bduss and builds an intent carrying service type 22 and the sync action. It then either
 * starts the service, where PluginSyncDispatcher queues the task, or runs
 * OnlinePluginSyncTask.doRun directly on the calling thread.
 */
package com.baidu.netdisA.dynamic.base.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;

/**
 * 同步业务类
 */
public class PluginSyncLauncher extends ServiceHelper {

    protected static Intent createOnlineDiffPluginListIntent(Context context, String user_id, String bduss, ResultReceiver receiver) {
        return buildIntent(context, user_id, bduss, receiver)
                .putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 22);
    }

    public static void onlineAllCanMigPlugin(boolean useService, Context context, ResultReceiver receiver) {
        final String user_id = AccountUtils.getInstance().getUid();
        final String bduss = AccountUtils.getInstance().getBduss();

        // 无论何种方式启动都要进行参数验证
        if (validateRequest(context, receiver, user_id, bduss)) {
            Intent intent = createOnlineDiffPluginListIntent(context, user_id, bduss, receiver)
                    .setAction("com.baidu.netdisA.dynamic.action.ACTION_SYNC_ONLINE_PLUGIN_LIST");

            // With useService false, the whole sync, including the request and the database batch,
            // blocks the caller until it finishes.
            if (useService) {
                context.startService(intent);
            } else {
                new OnlinePluginSyncTask(intent.getAction(), context, intent, receiver, user_id, bduss).doRun();
            }
        }

    }

    /**
     * 告知用户数据库插入失败
     */
    public static void sendDbError(ResultReceiver receiver) {
        // A null receiver makes this a no-op; otherwise it sends code 2 with error -1 and the
        // ERROR_DB flag set, which marks the failure as a database error.
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("com.baidu.netdisA.ERROR", -1);
            bundle.putBoolean("com.baidu.netdisA.dynamic.extras.ERROR_DB", true);
            receiver.send(2, bundle);
        }
    }
}
