/*
 * Connects the device-picker dialog to P2PShareTransferListFragment. When the user confirms, the
 * chosen devices are gathered from the map into a set and the held received task is sent to them
 * through the fragment's doTransfer.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.task.ReceiveTransferTask;

import java.util.HashMap;
import java.util.HashSet;

class ReceiveTaskTransferClickListener implements P2PSharePreTransferDialog.OnButtonClickListener {
    final P2PShareTransferListFragment fragment;

    /**
     * Turned into a TransmitFileInfo only at the moment devices are chosen.
     */
    final ReceiveTransferTask selection;

    ReceiveTaskTransferClickListener(P2PShareTransferListFragment fragment,
                                 ReceiveTransferTask selection) {
        this.fragment = fragment;
        this.selection = selection;
    }

    @Override
    public void onDevicesSelected(HashMap<String, NearFieldDevice> devices) {
        // Takes the devices out of the id-keyed map. An empty selection still calls doTransfer
        // with an empty set.
        HashSet<NearFieldDevice> set = new HashSet<NearFieldDevice>();
        for (String id : devices.keySet()) {
            set.add(devices.get(id));
        }
        fragment.doTransfer(set, selection.toTransferInfo());
    }
}
