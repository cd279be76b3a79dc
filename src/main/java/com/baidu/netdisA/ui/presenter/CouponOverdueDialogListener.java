/*
 * Decides whether the overdue-coupon dialog can be shown and, if so, builds and shows it.
 * shouldShow picks a titled dialog when the coupon picture already has a local path and a plain
 * message dialog otherwise. It then attaches CouponDialogCtrListener for the buttons and
 * CouponDismissListener for dismissal. It returns true only after a dialog has been shown.
 */
package com.baidu.netdisA.ui.presenter;

import android.app.Dialog;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.download.SingleFileDownloadHelper;
import com.baidu.netdisA.ui.manager.DialogFactory;
import com.baidu.netdisA.ui.manager.IShowDialogListener;

class CouponOverdueDialogListener implements IShowDialogListener {
    final String pictureUrl;
    final String redirectUrl;
    final String dialogMessage;
    final ShowCouponPresenter presenter;

    CouponOverdueDialogListener(ShowCouponPresenter showCouponPresenter, String pictureUrl, String dialogMessage, String redirectUrl) {
        this.presenter = showCouponPresenter;
        this.pictureUrl = pictureUrl;
        this.dialogMessage = dialogMessage;
        this.redirectUrl = redirectUrl;
    }

    @Override // com.baidu.netdisA.ui.manager.IShowDialogListener
    public boolean shouldShow() {
        Dialog dialog;
        // With no activity, or one that is already finishing, nothing can host the dialog, so
        // false is returned before any dialog is built.
        if (this.presenter.mView.getActivity() == null || this.presenter.mView.getActivity().isFinishing()) {
            return false;
        }
        DialogFactory dialogFactory = new DialogFactory();
        String picturePath = new SingleFileDownloadHelper().getLocalPath(this.pictureUrl);
        // Without a local path for pictureUrl, a plain message dialog is built. With one, the path is
        // passed as the dialog's title argument.
        if (TextUtils.isEmpty(picturePath)) {
            dialog = dialogFactory.createMessageDialog(this.presenter.mView.getActivity(), 2130837792, this.dialogMessage, null, R.string.coupon_dialog_btn_ok, R.string.coupon_dialog_btn_cancel, R.drawable.icon_dialog_close_selector);
        } else {
            dialog = dialogFactory.createTitledDialog(this.presenter.mView.getActivity(), picturePath, this.dialogMessage, null, R.string.coupon_dialog_btn_ok, R.string.coupon_dialog_btn_cancel, R.drawable.icon_dialog_close_selector);
        }
        // A null dialog from the factory yields false, and no show event is logged.
        if (dialog == null) {
            return false;
        }
        // The show event is logged only once a dialog exists, just before it is shown.
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("coupon_dialog_overdue_show_time");
        dialog.show();
        // The button listener goes on the same factory instance that built the dialog, while the
        // dismiss listener goes on the dialog itself. Both are attached after show().
        dialogFactory.setListener(new CouponDialogCtrListener(this));
        dialog.setOnDismissListener(new CouponDismissListener(this));
        return true;
    }
}
