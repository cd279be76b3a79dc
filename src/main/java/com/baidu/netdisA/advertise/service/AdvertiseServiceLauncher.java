package com.baidu.netdisA.advertise.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;

public class AdvertiseServiceLauncher extends ServiceHelper {

    /**
     * Every advertise request carries service type 20 on top of the common token, uid and receiver
     * extras.
     */
    protected static Intent buildRequestIntent(Context context, String accessToken, String uid,
                                               ResultReceiver receiver) {
        Intent intent = buildIntent(context, accessToken, uid, receiver);
        return intent.putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 20);
    }

    /**
     * 获取广告Tab信息和版本。
     *
     * @param context Context used to start the service.
     * @param receiver Result receiver used to deliver notification of the result of this asynchronous
     *                 operation, if provided as non-<code>null</code>.
     */
    public static void requestAdvertisesTab(Context context, ResultReceiver receiver) {
        // The service is started only when the network check passes.
        if (checkNetwork(context, receiver)) {
            // Credentials are read at call time, so a request made after logout carries whatever
            // the account holds then.
            AccountUtils accountCenter = AccountUtils.getInstance();
            String bduss = accountCenter.getBduss();
            String uid = accountCenter.getUid();
            Intent intent = buildRequestIntent(context, bduss, uid, receiver);
            intent.setAction("com.baidu.netdisA.ACTION_GET_ADVERTISES_TAB");
            context.startService(intent);
        }
    }

    /**
     * 上报广告回调
     */
    public static void sendAdvertiseCallback(Context context, ResultReceiver receiver, String callbackUrl, String posId) {
        if (checkNetwork(context, receiver)) {
            AccountUtils accountCenter = AccountUtils.getInstance();
            String bduss = accountCenter.getBduss();
            String uid = accountCenter.getUid();
            Intent intent = buildRequestIntent(context, bduss, uid, receiver);
            intent.setAction("com.baidu.netdisA.SEND_ADVERTISE_CALLBACK");
            intent.putExtra("com.baidu.netdisA.advertise.extra.EXTRA_CALLBACK_URL", callbackUrl);
            intent.putExtra("com.baidu.netdisA.advertise.extra.EXTRA_POS_ID", posId);
            context.startService(intent);
        }
    }

    /**
     * 获取指定广告位的广告信息
     *
     * @param context Context used to start the service.
     * @param receiver Result receiver used to deliver notification of the result of this asynchronous
     *                 operation, if provided as non-<code>null</code>.
     * @param posId 广告位ID
     * @param adId 广告ID
     * @param width 请求广告的宽
     * @param height 请求广告的高
     */
    public static void requestAdvertise(Context context, ResultReceiver receiver,
                                        String posId,
                                        String adId, int width, int height, boolean multi) {
        if (checkNetwork(context, receiver)) {
            AccountUtils accountCenter = AccountUtils.getInstance();
            String bduss = accountCenter.getBduss();
            String uid = accountCenter.getUid();
            Intent intent = buildRequestIntent(context, bduss, uid, receiver);
            intent.setAction("com.baidu.netdisA.ACTION_GET_ADVERTISE");

            intent.putExtra("com.baidu.netdisA.advertise.extra.EXTRA_POS_ID", posId);
            intent.putExtra("com.baidu.netdisA.advertise.extra.EXTRA_AD_ID", adId);
            intent.putExtra("com.baidu.netdisA.advertise.extra.EXTRA_WIDTH", width);
            intent.putExtra("com.baidu.netdisA.advertise.extra.EXTRA_HEIGHT", height);
            intent.putExtra("com.baidu.netdisA.advertise.extra.EXTRA_MULTI", multi);

            context.startService(intent);
        }
    }
}
