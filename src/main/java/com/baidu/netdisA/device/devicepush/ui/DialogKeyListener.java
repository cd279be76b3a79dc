/*
 * Key listener for a dialog that tells the activity to dismiss its dialog when the back key
 * arrives.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final RegisterCodeToRelateActivity activity;

    DialogKeyListener(RegisterCodeToRelateActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Key code 4 is Android's back key. Returning false for every key lets the dialog keep its
        // default key handling.
        if (keyCode != 4) {
            return false;
        }
        this.activity.dismissDialog();
        return false;
    }
}
