/*
 * Receives the free-quota query result and, when code 1 carries a true RESULT flag, sets
 * KEY_IS_SHOW_LOGIN_TASK_GUIDE_DIALOG in the personal config store and commits it; other codes or
 * a false flag change nothing.
 */
package com.baidu.netdisA.ui.receiver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * 查询关联空间大小任务的回调
 */
class QueryFreeQuotaResultReceiver extends WeakRefResultReceiver<Context> {

    QueryFreeQuotaResultReceiver(Context context) {
        // Results are posted to the looper of the thread that constructs this receiver.
        super(context, new Handler());
    }

    @Override
    protected void onResult(@NonNull Context context, int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:
                if (resultData.getBoolean("com.baidu.netdisA.RESULT")) {
                    PersonalConfigStore.getInstance().putBoolean("KEY_IS_SHOW_LOGIN_TASK_GUIDE_DIALOG", true);
                    PersonalConfigStore.getInstance().commit();
                }

                break;
            default:
                break;
        }
    }
}
