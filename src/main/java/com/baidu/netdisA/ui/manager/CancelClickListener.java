/*
 * Click handler for a dialog's cancel button: it notifies the helper's current listener through
 * onCancelBtnClick, if one is set, and then always dismisses the dialog it was built with.
 */
package com.baidu.netdisA.ui.manager;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final Dialog dialog;
    final DialogHelper helper;

    CancelClickListener(DialogHelper helper, Dialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (helper.listener != null) {
            helper.listener.onCancelBtnClick();
        }
        dialog.dismiss();
    }
}
