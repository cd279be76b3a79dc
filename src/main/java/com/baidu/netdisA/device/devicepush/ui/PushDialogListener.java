/*
 * Handles the two buttons of the push result dialog. Both buttons save the checkbox state under
 * the show_publish_to_transfer preference and dismiss the dialog. Cancel then shows the success
 * toast and tells the presenter's view the push succeeded. OK opens the transfer list on its push
 * page and finishes the current activity.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.app.Dialog;
import android.widget.CheckBox;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.util.ToastHelper;

class PushDialogListener implements DialogCtrListener {
    final PushToDevicePresenter presenter;
    final CheckBox checkBox;
    final Dialog dialog;

    PushDialogListener(PushToDevicePresenter presenter, CheckBox checkBox, Dialog dialog) {
        this.presenter = presenter;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override // com.baidu.netdisA.ui.manager.DialogCtrListener
    public void onCancelBtnClick() {
        // The preference is written and applied before the dialog is dismissed, so the choice is
        // stored whichever button closes it.
        PersonalConfigStore.getInstance().putBoolean("show_publish_to_transfer", this.checkBox.isChecked());
        PersonalConfigStore.getInstance().apply();
        this.dialog.dismiss();
        ToastHelper.showLongToast(R.string.device_push_success_toast);
        this.presenter.mView.onPushSuccess();
    }

    @Override // com.baidu.netdisA.ui.manager.DialogCtrListener
    public void onOkBtnClick() {
        PersonalConfigStore.getInstance().putBoolean("show_publish_to_transfer", this.checkBox.isChecked());
        PersonalConfigStore.getInstance().apply();
        this.dialog.dismiss();
        TransferListTabActivity.startPushActivityPage(this.presenter.mView.getActivity());
        this.presenter.mView.getActivity().finish();
    }
}
