/*
 * Dialog key listener that consumes the back key, so back presses do not close the dialog; every
 * other key gets default handling.
 */
package com.baidu.netdisA.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ImageFooterKeyListener implements DialogInterface.OnKeyListener {

    private final OnImagePagerFooterToolBarFragment fragment;

    ImageFooterKeyListener(OnImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Both the press and the release of back are consumed, because the key action is not
        // checked.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
