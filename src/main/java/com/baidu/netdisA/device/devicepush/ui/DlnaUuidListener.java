/*
 * Hands each received uuid and udn pair to the relate activity's list adapter, with the same body
 * as DlnaUuidCallback.
 */
package com.baidu.netdisA.device.devicepush.ui;

import com.baidu.netdisA.device.dlna.dmc.IUUIDCallBack;

class DlnaUuidListener implements IUUIDCallBack {

    final DlnaToRelateActivity activity;

    DlnaUuidListener(DlnaToRelateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUuidReceived(String uuid, String udn) {
        activity.mListAdapter.addUUIDUdnPair(uuid, udn);
    }

}
