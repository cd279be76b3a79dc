/*
 * Receives the devices chosen in the pre-transfer dialog and sends one received item to them. The
 * map's values are copied into a set, and the fragment's doTransfer gets that set together with
 * the task converted by toTransferInfo. The map keys are used only to read the values.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.task.ReceiveTransferTask;

import java.util.HashMap;
import java.util.HashSet;

class P2PShareSelectionListener implements P2PSharePreTransferDialog.OnButtonClickListener {

    final P2PShareInBoxFragment fragment;
    final ReceiveTransferTask transferItems;

    P2PShareSelectionListener(P2PShareInBoxFragment fragment,
                              ReceiveTransferTask transferItems) {
        this.fragment = fragment;
        this.transferItems = transferItems;
    }

    @Override
    public void onDevicesSelected(HashMap<String, NearFieldDevice> devices) {
        HashSet<NearFieldDevice> selectedDevices = new HashSet<>();
        for (String key : devices.keySet()) {
            selectedDevices.add(devices.get(key));
        }
        this.fragment.doTransfer(selectedDevices, transferItems.toTransferInfo());
    }
}
