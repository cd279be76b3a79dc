/*
 * Keeps the icon, name, status text and action button of one DLNA device list row, together with
 * the adapter that owns the row.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class DeviceListViewHolder {
    
    ImageView iconView;
    
    TextView nameText;
    
    TextView statusText;
    
    Button actionButton;

    final DlnaDeviceListAdapter owner;
    
    DeviceListViewHolder(DlnaDeviceListAdapter owner) {
        this.owner = owner;
    }
}
