/*
 * Starts or ends the activity's transfer animation for the device named in the broadcast's
 * device-id extra, depending on whether the action is the transmit start or end action; other
 * actions are ignored.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TransmitReceiver extends BroadcastReceiver {

    final P2PShareActivity activity;

    TransmitReceiver(P2PShareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String deviceId = intent
                .getStringExtra("com.baidu.netdisA.DATA.DATA_P2P_SHARE_TRANSMIT_DEVICE_ID");
        if (intent.getAction().equals(
                "com.baidu.netdisA.ACTION.ACTION_P2P_SHARE_TRANSMIT_START")) {
            activity.startTransportAnim(deviceId);
        } else if (intent.getAction().equals(
                "com.baidu.netdisA.ACTION.ACTION_P2P_SHARE_TRANSMIT_END")) {
            activity.endTransportAnim(deviceId);
        }
    }
}
