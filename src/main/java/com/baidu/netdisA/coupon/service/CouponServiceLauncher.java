/*
 * Entry point for starting the coupon notice check. It builds a service intent with the current
 * account's bduss and uid, then tags it with service type 23, the GET_COUPON_OVERDUE_INFO action
 * and the last_time extra before starting the service.
 */
package com.baidu.netdisA.coupon.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;

public class CouponServiceLauncher extends ServiceHelper {
	
    protected static Intent createIntent(Context context, String bduss, String uid, ResultReceiver receiver) {
        return buildIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 23);
    }

    public static void startGetCouponOverdueInfo(Context context, ResultReceiver receiver,
            long last_time) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        // When validateRequest returns false, no intent is built and the service is not started.
        if (validateRequest(context, receiver, bduss, uid)) {
            final Intent intent = createIntent(context, bduss, uid, receiver);
            intent.setAction("com.baidu.netdisA.coupon.service.GET_COUPON_OVERDUE_INFO");
            intent.putExtra("com.baidu.netdisA.coupon.service.Extras.last_time", last_time);
            context.startService(intent);
        }
    }
}
