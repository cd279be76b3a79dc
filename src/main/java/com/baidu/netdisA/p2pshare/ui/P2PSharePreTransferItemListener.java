/*
 * Toggles one device in the pre-transfer dialog's selection map, keyed by deviceId, when its row
 * is tapped. It then updates the row's status image and the dialog's select-all button.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.p2pshare.NearFieldDevice;

class P2PSharePreTransferItemListener implements android.widget.AdapterView.OnItemClickListener {

    final P2PSharePreTransferDialog dialog;
    final P2PShareDeviceAdapter adapter;

    P2PSharePreTransferItemListener(P2PSharePreTransferDialog pDialog,
                                    P2PShareDeviceAdapter pAdapter) {
        this.dialog = pDialog;
        this.adapter = pAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        NearFieldDevice device = (NearFieldDevice) this.adapter.getItem(position);

        // The new state is the inverse of current membership, so a device not yet in the map
        // becomes selected. Devices that share a deviceId share a single map entry.
        boolean isSelected = false;
        if (!this.dialog.mSelectedDevices.containsKey(device.deviceId)) {
            isSelected = true;
        }
        ImageView ivSelect = (ImageView) view.findViewById(R.id.receiver_item_device_status);
        // 更新选中状态
        ivSelect.setSelected(isSelected);
        if (isSelected) {
            this.dialog.mSelectedDevices.put(device.deviceId, device);
        } else {
            this.dialog.mSelectedDevices.remove(device.deviceId);
        }

        // 更新全选状态
        this.dialog.updateSelectAllButtonStatus();
    }
}
