/*
 * Entry points that start the service for the two order operations, using the current account's
 * token and uid. Each method checks the request with validateRequest and builds a tagged intent.
 * It then sets the action and extra that VipOrderService and the matching job read, and starts the
 * service. When validation fails, nothing is started.
 */
package com.baidu.netdisA.payment.viporder.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;

public class VipOrderLauncher extends ServiceHelper {
    protected static Intent createIntent(Context context, String bduss, String uid,
                                         ResultReceiver receiver) {
        Intent intent = buildIntent(context, bduss, uid, receiver);
        // Tags every intent from this launcher with the same service type value.
        intent.putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 17);
        return intent;
    }

    public static void queryOrder(Context context, ResultReceiver receiver, String orderNo) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();

        if (validateRequest(context, receiver, bduss, uid)) {
            Intent intent = createIntent(context, bduss, uid, receiver);
            intent.setAction("com.baidu.netdisA.vip.QUERY_ORDER");
            // The extra key must match the one QueryOrderJob reads, or the job receives a null
            // order number.
            intent.putExtra("com.baidu.netdisA.extra.ORDER_NO", orderNo);
            context.startService(intent);
        }
    }

    public static void fetchPurchaseInfo(Context context, ResultReceiver receiver, String params) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();

        if (validateRequest(context, receiver, bduss, uid)) {
            Intent intent = createIntent(context, bduss, uid, receiver);
            // The action and extra key must stay identical to the strings VipOrderService and
            // GetOrderInfoJob compare against. Otherwise the request is silently dropped or the
            // job reads null.
            intent.setAction("com.baidu.netdisA.vip.GET_ORDER_INFO");
            intent.putExtra("com.baidu.netdisA.extra.PRODUCT_INFO", params);
            context.startService(intent);
        }
    }
}
