/*
 * Consumes the back key on the identity dialog by returning true only for key code 4, which is
 * Android's back key, and lets every other key through.
 */
package com.baidu.netdisA.wap.launch.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyBlockListener implements DialogInterface.OnKeyListener {
    final SelfFileWapInfoActivity activity;

    BackKeyBlockListener(SelfFileWapInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == 4;
    }
}
