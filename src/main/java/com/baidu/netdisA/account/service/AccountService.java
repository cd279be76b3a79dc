/*
 * Static entry points that turn account requests into service intents. Each builds a base intent
 * through buildServiceIntent, sets the action that AccountIntentHandler dispatches on, adds any
 * action-specific extra and starts the service; a request that fails its guard is silently not
 * sent. Most methods read bduss and uid from the current account, while getThirdInfo takes them as
 * arguments.
 */
package com.baidu.netdisA.account.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;

/**
 * Account service
 */
public class AccountService extends ServiceHelper {

    /**
     * build account service intent.
     */
    protected static Intent buildServiceIntent(Context context, String bduss, String uid, ResultReceiver receiver) {
        // Adds service type 8 on top of the shared base intent from ServiceHelper.
        Intent intent = ServiceHelper.buildIntent(context, bduss, uid, receiver);
        intent.putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 8);
        return intent;
    }

    public static void setNoticeRead(Context context) {
        String bduss = AccountUtils.getInstance().getBduss();
        // Fire-and-forget: no receiver and no uid are sent, and nothing is sent when the context
        // is null or no bduss is stored.
        if (context != null && !TextUtils.isEmpty(bduss)) {
            Intent intent = buildServiceIntent(context, bduss, null, null);
            intent.setAction("com.baidu.netdisA.ACTION_OVERDUE_SET_READ");
            context.startService(intent);
        }
    }

    public static void deleteQuotaTip(Context context, int tipType) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (context != null && !TextUtils.isEmpty(bduss)) {
            Intent intent = buildServiceIntent(context, bduss, null, null);
            intent.setAction("com.baidu.netdisA.ACTION_DELETE_QUOTA_TIP");
            // DeleteQuotaTipJob reads this with a default of -1 and skips the delete on -1, so
            // passing -1 does nothing.
            intent.putExtra("com.baidu.netdisA.vip.extra.QUOTA_TIP_TYPE", tipType);
            context.startService(intent);
        }
    }

    public static void checkVip(Context context, ResultReceiver receiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        // validateRequest decides whether to send; when it returns false no intent is started.
        if (validateRequest(context, receiver, bduss, uid)) {
            Intent intent = buildServiceIntent(context, bduss, uid, receiver);
            intent.setAction("com.baidu.netdisA.vip.ACTION_IS_VIP");
            context.startService(intent);
        }
    }

    public static void getVipOverdueMsg(Context context, ResultReceiver receiver, long lastMsgTime) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, receiver, bduss, uid)) {
            Intent intent = buildServiceIntent(context, bduss, uid, receiver);
            intent.setAction("com.baidu.netdisA.vip.GET_VIP_OVERDUE_MSG");
            // Carried to the overdue message job as an extra.
            intent.putExtra("com.baidu.netdisA.vip.extra.VIP_OVERDUE_LAST_MSG_TIME", lastMsgTime);
            context.startService(intent);
        }
    }

    public static void getThirdInfo(Context context, ResultReceiver receiver, String bduss ,String uid) {
        // Nothing is sent, and the receiver gets no reply from here, when bduss or uid is empty.
        if (checkNetwork(context, receiver)) {
            if (!TextUtils.isEmpty(bduss) && !TextUtils.isEmpty(uid)) {
                Intent intent = buildServiceIntent(context, bduss, uid, receiver);
                intent.setAction("com.baidu.netdisA.ACTION_GET_ACCOUNT_THIRD_INFO");
                context.startService(intent);
            }
        }
    }

    /**
     *  在特权发生变化的时候取对应exerciseId
     */
    public static void syncExercise(Context context, ResultReceiver receiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, receiver, bduss, uid)) {
            Intent intent = buildServiceIntent(context, bduss, uid, receiver);
            intent.setAction("com.baidu.netdisA.ACTION_GET_EXERCISE_WHEN_PRIVILEGE_CHANGED");
            context.startService(intent);
        }
    }

}
