/*
 * Handles the confirm button of the bind-phone dialog by closing the dialog and then starting the
 * bind-phone activity from the owner's activity.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.app.Dialog;
import android.view.View;

import com.baidu.netdisA.ui.cloudp2p.BindPhoneActivity;

class ConfirmBindPhoneClickListener implements View.OnClickListener {
    final BindPhoneDialogPresenter owner;
    final Dialog dialog;

    ConfirmBindPhoneClickListener(BindPhoneDialogPresenter owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before navigating, so it is not left open over the new screen.
        dialog.dismiss();
        BindPhoneActivity.startBindPhoneActivity(owner.activity);
    }
}
