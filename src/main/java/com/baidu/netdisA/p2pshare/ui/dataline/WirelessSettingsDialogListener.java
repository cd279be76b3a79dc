/*
 * Listener for the wireless settings dialog on the detection screen. OK calls the activity's
 * startActivitySettingWireless, and Cancel does nothing.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class WirelessSettingsDialogListener implements DialogCtrListener {

    final P2PShareDataLineDetectionActivity activity;

    WirelessSettingsDialogListener(P2PShareDataLineDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOkBtnClick() {
        activity.startActivitySettingWireless();
    }

    @Override
    public void onCancelBtnClick() {

    }

}
