/*
 * Requests coupon overdue info at most once per presenter instance, and only while the user is
 * logged in.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.Context;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.coupon.service.CouponServiceLauncher;

public class CouponPresenter {
    private final Context context;
    /**
     * The flag is set before the launch and never reset, so later calls on this instance do
     * nothing.
     */
    private boolean requesting = false;

    public CouponPresenter(Context context) {
        this.context = context;
    }

    public void requestCouponIfNeeded() {
        if (AccountUtils.getInstance().isLogin() && !this.requesting) {
            this.requesting = true;
            CouponServiceLauncher.startGetCouponOverdueInfo(this.context, null, 0L);
        }
    }
}
