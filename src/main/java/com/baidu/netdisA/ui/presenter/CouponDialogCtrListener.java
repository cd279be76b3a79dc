/*
 * Handles the two buttons of the overdue-coupon dialog built by CouponOverdueDialogListener.
 * Cancel only logs a close event, while OK opens the coupon's redirect page in RichMediaActivity
 * from the presenter's activity and logs two events.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.Intent;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.cloudp2p.RichMediaActivity;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class CouponDialogCtrListener implements DialogCtrListener {
    final CouponOverdueDialogListener listener;

    CouponDialogCtrListener(CouponOverdueDialogListener couponOverdueDialogListener) {
        this.listener = couponOverdueDialogListener;
    }

    @Override // com.baidu.netdisA.ui.manager.DialogCtrListener
    public void onCancelBtnClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("coupon_dialog_overdue_click_close_time");
    }

    @Override // com.baidu.netdisA.ui.manager.DialogCtrListener
    public void onOkBtnClick() {
        // The intent is built from the listener's redirectUrl with arguments 2 and 0, using the
        // activity held by the presenter's view.
        Intent startIntent = RichMediaActivity.getStartIntent(this.listener.presenter.mView.getActivity(), this.listener.redirectUrl, 2, 0);
        // If no intent can be built, nothing starts and none of the click events are logged.
        if (startIntent != null) {
            this.listener.presenter.mView.getActivity().startActivity(startIntent);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("coupon_dialog_overdue_click_ok_time");
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("transform_coupon_dialog_overdue_show_time");
        }
    }
}
