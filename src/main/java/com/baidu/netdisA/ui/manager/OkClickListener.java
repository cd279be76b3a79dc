/*
 * Click handler for a dialog's first button: it calls onOkBtnClick on the helper's current
 * listener, if one is set, and then dismisses the dialog it was built with.
 */
package com.baidu.netdisA.ui.manager;

import android.app.Dialog;
import android.view.View;

class OkClickListener implements android.view.View.OnClickListener {
    final Dialog dialog;
    final DialogHelper helper;

    OkClickListener(DialogHelper helper, Dialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (helper.listener != null) {
            helper.listener.onOkBtnClick();
        }
        dialog.dismiss();
    }
}
