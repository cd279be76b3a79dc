/*
 * When the overdue-coupon dialog is dismissed, removes its "type_overdue" entry from the
 * presenter's dialog manager so that the manager no longer holds it.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.DialogInterface;

class CouponDismissListener implements DialogInterface.OnDismissListener {
    final CouponOverdueDialogListener listener;

    CouponDismissListener(CouponOverdueDialogListener couponOverdueDialogListener) {
        this.listener = couponOverdueDialogListener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.listener.presenter.mShowDialogManager.removeDialog("type_overdue");
    }
}
