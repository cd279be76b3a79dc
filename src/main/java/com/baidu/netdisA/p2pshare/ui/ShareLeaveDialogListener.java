/*
 * Handles the buttons of the dialog the state receiver shows after a device leaves: OK disconnects
 * and destroys the share session, while cancel returns the device area to the
 * waiting-for-connection layout.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class ShareLeaveDialogListener implements DialogCtrListener {

    final P2PShareStateReceiver receiver;

    ShareLeaveDialogListener(P2PShareStateReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void onOkBtnClick() {
        receiver.activity.mP2PShareController.requestDisconnect();
        receiver.activity.destroyShareSession();
    }

    @Override
    public void onCancelBtnClick() {
        receiver.activity.setDeviceParentLayoutVisibleStatus(P2PShareActivity.DEVICE_PARENT_LAYOUT_WAITING_CONNECT);
    }

}
