/*
 * Static entry points that let UI code ask the service to load the app list or one app's detail.
 * Each builds the shared service intent with the account's BDUSS and uid, marks it with this
 * module's service type, sets the action the scheduler dispatches on and starts the service.
 */
package com.baidu.netdisA.strengthenapp.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;

/**
 * Description：加固应用模块转接入口类
 */
public class StrengthenAppStarter extends ServiceHelper{

    protected static Intent buildServiceIntent(Context context, String bduss, String uid,
                                               ResultReceiver receiver) {
        return buildIntent(context, bduss, uid, receiver).putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 18);
    }

    /**
     * 获取应用列表
     * @param context Application context
     * @param receiver {@link ResultReceiver}
     */
    public static void requestAppList(Context context, ResultReceiver receiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        // validateRequest from ServiceHelper decides whether the request goes out; when it returns
        // false nothing is started here.
        if (validateRequest(context, receiver, bduss, uid)) {
            context.startService(buildServiceIntent(context, bduss, uid, receiver).setAction(
                    "com.baidu.netdisA.ACTION_GET_STRENGTHEN_APP_LIST"));
        }
    }
    /**
     * 获取应用详情信息
     * @param context Application context
     * @param receiver {@link ResultReceiver}
     * @param id app id
     */
    public static void requestAppDetail(Context context, ResultReceiver receiver,int id) {
        // Unlike the list request, the checks are done inline: a failed network check or an empty
        // BDUSS or uid returns without starting the service.
        if (!checkNetwork(context, receiver)) {
            return;
        }
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }

        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // The id travels under EXTRA_ID, which the detail job reads with a default of 0.
        context.startService(buildServiceIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisA.ACTION_GET_STRENGTHEN_APP_DETAIL")
                .putExtra("com.baidu.netdisA.EXTRA_ID",id));
    }
}
