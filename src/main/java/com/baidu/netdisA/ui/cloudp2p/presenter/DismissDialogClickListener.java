/*
 * Handles the cancel button of the bind-phone dialog by only dismissing the dialog it was built
 * with.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final BindPhoneDialogPresenter owner;
    final Dialog dialog;

    DismissDialogClickListener(BindPhoneDialogPresenter owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
