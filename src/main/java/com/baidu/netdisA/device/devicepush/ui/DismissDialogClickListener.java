/*
 * Dismisses the dialog passed in at construction whenever the view this listener is attached to is
 * clicked. The clicked view and the dialog can be different objects.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    final OnlineDeviceFragment fragment;
    
    final Dialog dialog;
    
    DismissDialogClickListener(OnlineDeviceFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog= dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

    }

}
