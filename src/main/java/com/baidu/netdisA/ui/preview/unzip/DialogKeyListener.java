/*
 * Finishes the unzip dialog activity when the back key (KeyEvent.KEYCODE_BACK, 4) reaches the
 * dialog, and consumes that key.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final UnzipShowDialogActivity activity;

    DialogKeyListener(UnzipShowDialogActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true stops further handling of the back key; every other key returns false and
        // keeps the dialog's default handling.
        if (keyCode == 4) {
            this.activity.finish();
            return true;
        }
        return false;
    }
}
