/*
 * Closes the relate activity's progress dialog when the back key reaches the dialog. It returns
 * false, so the event is not consumed and the dialog's default back handling still runs.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {

    final DlnaToRelateActivity activity;

    DialogBackKeyListener(DlnaToRelateActivity activ) {
        activity = activ;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.dismissDialog();
        }
        return false;
    }

}
