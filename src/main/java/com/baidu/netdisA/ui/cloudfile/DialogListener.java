/*
 * Dialog callback whose OK and cancel handlers both ignore the click, for dialogs that need no
 * reaction to either button.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class DialogListener implements DialogCtrListener {
    final BaseNetdiskFragment fragment;

    DialogListener(BaseNetdiskFragment baseNetdiskFragment) {
        fragment = baseNetdiskFragment;
    }

    @Override
    public void onOkBtnClick() {
        // do nothing
    }

    @Override
    public void onCancelBtnClick() {
        // do nothing
    }
}
