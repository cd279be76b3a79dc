/*
 * Takes a DLNA device's uuid and udn and records the pair in the relate activity's list adapter
 * through addUUIDUdnPair.
 */
package com.baidu.netdisA.device.devicepush.ui;

import com.baidu.netdisA.device.dlna.dmc.IUUIDCallBack;

class DlnaUuidCallback implements IUUIDCallBack {

    final DlnaToRelateActivity activity;

    DlnaUuidCallback(DlnaToRelateActivity activ) {
        activity = activ;
    }

    @Override
    public void onUuidReceived(String uuid, String udn) {
        activity.mListAdapter.addUUIDUdnPair(uuid, udn);
    }

}
