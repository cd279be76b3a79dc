/*
 * Lets the back key hide the presenter's loading dialog. It returns false, so the key is not
 * consumed. onKey also fires for both press and release, so dismissLoading can run twice.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PresenterBackKeyListener implements DialogInterface.OnKeyListener {

    final PushToDevicePresenter presenter;

    PresenterBackKeyListener(PushToDevicePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.dismissLoading();
        }
        return false;
    }

}
