/*
 * Dialog key listener that consumes the back key, returning true for both its down and up events,
 * so back cannot dismiss the dialog; any other key returns false and gets normal handling.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RecycleBinBackKeyListener implements DialogInterface.OnKeyListener {
    RecycleBinBackKeyListener(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinFragment fragment;

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
