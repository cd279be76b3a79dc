/*
 * Keeps a dialog open when the back key is pressed by consuming that key's events.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 拦截对话框的返回键。
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final NetdiskFilePresenter presenter;

    /**
     * 构造函数。
     * 
     * @param presenter
     *            NetdiskFilePresenter对象
     */
    BackKeyListener(NetdiskFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true marks back as handled, so the dialog ignores it; every other key returns
        // false and gets its default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
