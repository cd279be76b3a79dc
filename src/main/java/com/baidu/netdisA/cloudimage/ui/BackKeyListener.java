/*
 * Dialog key listener that consumes every back-key event by returning true, so the dialog's own
 * back handling does not run; other keys return false.
 */
package com.baidu.netdisA.cloudimage.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final CloudImagePresenter presenter;

    BackKeyListener(CloudImagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
