/*
 * OK clears the static sCanShow flag of SSLExceptionDialogActivity, which every instance of that
 * class shares; cancel changes nothing.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class SslExceptionOkListener implements DialogCtrListener {

    private final SSLExceptionDialogActivity activity;

    SslExceptionOkListener(final SSLExceptionDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOkBtnClick() {
        SSLExceptionDialogActivity.sCanShow = false;
    }

    @Override
    public void onCancelBtnClick() {
        //do nothing
    }
}
