/*
 * Receives the confirm dialog's button presses: OK asks the activity, reached through the click
 * listener, to relate the device, and cancel has no effect here.
 */
package com.baidu.netdisA.device.devicepush.ui;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class ActivateConfirmListener implements DialogCtrListener {
    final ActivateButtonClickListener clickListener;

    ActivateConfirmListener(ActivateButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override // com.baidu.netdisA.ui.manager.DialogCtrListener
    public void onCancelBtnClick() {
    }

    @Override // com.baidu.netdisA.ui.manager.DialogCtrListener
    public void onOkBtnClick() {
        this.clickListener.activity.relateDevice();
    }
}
