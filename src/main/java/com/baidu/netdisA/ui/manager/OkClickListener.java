package com.baidu.netdisA.ui.manager;

import android.app.Dialog;
import android.view.View;

/**
 * Notifies the listener first, then dismisses the dialog whether or not a listener is set.
 */
class OkClickListener implements android.view.View.OnClickListener {
    final Dialog dialog;
    final DialogHelper helper;

    OkClickListener(DialogHelper paramDialogHelper, Dialog paramDialog) {
        this.helper = paramDialogHelper;
        this.dialog = paramDialog;
    }

    @Override
    public void onClick(View paramView) {
        if (helper.listener != null) {
            helper.listener.onOkBtnClick();
        }
        dialog.dismiss();
    }
}
