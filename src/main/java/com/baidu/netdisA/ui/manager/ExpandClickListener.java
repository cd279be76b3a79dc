/*
 * Forwards a click to the helper's listener as onExtraBtnClick, but only when that listener is an
 * ExpandDialogCtrListener; it never dismisses any dialog.
 */
package com.baidu.netdisA.ui.manager;

import android.view.View;

class ExpandClickListener implements android.view.View.OnClickListener {
    final DialogHelper helper;

    ExpandClickListener(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View view) {
        if (helper.listener != null && helper.listener instanceof ExpandDialogCtrListener) {
            ((ExpandDialogCtrListener) helper.listener).onExtraBtnClick();
        }
    }
}
