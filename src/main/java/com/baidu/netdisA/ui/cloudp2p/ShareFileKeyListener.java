/*
 * Dismisses the fragment's process dialog when Back is pressed while that dialog has focus.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ShareFileKeyListener implements DialogInterface.OnKeyListener {
    final ShareFileFragment fragment;

    ShareFileKeyListener(ShareFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 对Back键进行监听
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.dismissProcessDialog();
        }
        // Returning false leaves the key unconsumed, so the dialog still handles Back itself.
        return false;
    }
}
