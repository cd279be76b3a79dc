/*
 * Handles a choice in the device popup. It looks the device up in the activity's mDevicesMap by
 * the tag captured when the menu was built, then calls kick or shock on that device.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.text.TextUtils;

import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.ui.widget.PopupMenu;

class P2PShareDeviceMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final P2PShareDeviceMenuClickListener parent;
    final String deviceTag;

    P2PShareDeviceMenuItemListener(P2PShareDeviceMenuClickListener parent,
                                   String deviceTag) {
        this.parent = parent;
        this.deviceTag = deviceTag;
    }

    @Override
    public void onItemClick(int item) {
        // A null or empty tag, a device no longer in the map, or an item id other than 0 or 1 each
        // result in no action.
        if (!TextUtils.isEmpty(this.deviceTag)) {
            NearFieldDevice device = (NearFieldDevice) this.parent.activity.mDevicesMap.get(this.deviceTag);
            if (device != null) {
                switch (item) {
                    case 0:
                        device.kick();
                        break;
                    case 1:
                        device.shock();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
