/*
 * Turns a pushed parcelable into a coupon notification: it casts it to CouponInfoBean and passes
 * the title, content and redirect URL to NotificationHelper with the context given at
 * construction.
 */
package com.baidu.netdisA.service;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.baidu.netdisA.base.service.INotifiable;
import com.baidu.netdisA.coupon.io.model.CouponInfoBean;
import com.baidu.netdisA.util.NotificationHelper;

/**
 * 优惠券消息提示
 * 
 */
class CouponNotifier implements INotifiable {
    private Context context;

    CouponNotifier(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 显示优惠券通知
     * 
     * @param parcelable
     */
    @Override
    public void onNotify(@NonNull Parcelable parcelable) {
        // The cast throws ClassCastException for any other Parcelable type, so callers must pass a
        // CouponInfoBean.
        CouponInfoBean couponInfoBean = (CouponInfoBean) parcelable;
        NotificationHelper.showCouponOverdueNotification(context, couponInfoBean.mTitle,
                couponInfoBean.mContent, couponInfoBean.mRedirectUrl);
    }
}
