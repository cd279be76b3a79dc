package com.baidu.netdisA.p2pshare.ui;

import android.view.View;

import com.baidu.netdisA.p2pshare.NearFieldDevice;

/**
 * Select-all button handler for the pre-transfer dialog. The button's Boolean tag decides whether
 * every listed device is added to the selection map or the map is emptied. The device list and the
 * button are then refreshed.
 */
class P2PSharePreTransferSelectAllListener implements View.OnClickListener {

    final P2PSharePreTransferDialog dialog;
    final P2PShareDeviceAdapter adapter;

    P2PSharePreTransferSelectAllListener(P2PSharePreTransferDialog pDialog,
                                         P2PShareDeviceAdapter pAdapter) {
        this.dialog = pDialog;
        this.adapter = pAdapter;
    }

    @Override
    public void onClick(View view) {
        // The tag must be a non-null Boolean, because unboxing a null tag throws
        // NullPointerException.
        boolean selectAll = (Boolean) this.dialog.mSelectAllButton.getTag();
        for (NearFieldDevice device : this.dialog.mDevices) {
            if (selectAll) {
                this.dialog.mSelectedDevices.put(device.deviceId, device);
            } else {
                this.dialog.mSelectedDevices.clear();
            }
        }

        this.adapter.notifyDataSetChanged();
        this.dialog.updateSelectAllButtonStatus();
    }
}
