/*
 * Dialog key listener that dismisses the helper's loading state when Back is pressed.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import android.content.DialogInterface;
import android.view.KeyEvent;

class HelperKeyListener implements DialogInterface.OnKeyListener {
    final ActivitySkipForShareFileHelper helper;

    HelperKeyListener(ActivitySkipForShareFileHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            this.helper.dismissLoading();
        }
        // Returning false leaves the event unconsumed, so the dialog's own Back handling still
        // runs after dismissLoading.
        return false;
    }
}
