/*
 * Handles a tap on the activate button by replacing any confirm dialog the activity holds with a
 * new one built from string resources. It then wires the dialog's buttons so that OK relates the
 * device through the activity.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.manager.DialogHelper;

class ActivateButtonClickListener implements View.OnClickListener {
    final RegisterCodeToRelateActivity activity;

    ActivateButtonClickListener(RegisterCodeToRelateActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        DialogHelper dialogHelper = new DialogHelper();
        // A dialog that is already showing is dismissed first so two confirm dialogs never stack;
        // the field then points at the new one.
        if (this.activity.mActivateConfirmDialog != null && this.activity.mActivateConfirmDialog.isShowing()) {
            this.activity.mActivateConfirmDialog.dismiss();
        }
        this.activity.mActivateConfirmDialog = dialogHelper.createConfirmDialogFromRes(this.activity, R.string.confirm_activate_a_device_title, R.string.confirm_activate_a_device_content, R.string.confirm_dialog_btn_ok, R.string.confirm_dialog_btn_cancel);
        dialogHelper.setListener(new ActivateConfirmListener(this));
    }
}
