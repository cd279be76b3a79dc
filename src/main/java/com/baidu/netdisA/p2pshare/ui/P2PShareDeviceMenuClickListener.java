/*
 * Builds and shows a popup menu for the clicked view and stores it in the activity's
 * mDevicePopMenu field. The view's tag carries the device key, which is handed to a
 * P2PShareDeviceMenuItemListener that receives the menu's item clicks.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.view.View;

import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;

import java.util.Objects;

class P2PShareDeviceMenuClickListener implements View.OnClickListener {

    final P2PShareActivity activity;

    P2PShareDeviceMenuClickListener(P2PShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The tag must be a String or null; it is later used as the key into the activity's
        // mDevicesMap.
        String hashCode = (String) view.getTag();
        this.activity.mDevicePopMenu = new PopupMenu(this.activity);

        String kickedDeviceString = this.activity.getApplicationContext().getString(
                2131166929);
        String shockDeviceString = this.activity.getApplicationContext().getString(
                2131166940);
        this.activity.mDevicePopMenu.setShowArrow(true);
        this.activity.mDevicePopMenu.setDividerEnabled(true);

        // Item ids matter because the item listener maps id 0 to kick and id 1 to shock. A host
        // gets both entries, while any other participant only gets id 1.
        if (this.activity.mP2PShareController.isHost()) {
            this.activity.mDevicePopMenu.addItem(new PopupMenuItem(Objects
                    .requireNonNull(this.activity.mDevicePopMenu), 0,
                    kickedDeviceString));
            this.activity.mDevicePopMenu.addItem(new PopupMenuItem(Objects
                    .requireNonNull(this.activity.mDevicePopMenu), 1,
                    shockDeviceString));
        } else {
            this.activity.mDevicePopMenu.addItem(new PopupMenuItem(Objects
                    .requireNonNull(this.activity.mDevicePopMenu), 1,
                    shockDeviceString));
        }
        this.activity.mDevicePopMenu.show(view);
        // A new PopupMenu and a new listener are made on every click, replacing the previous menu
        // in mDevicePopMenu.
        this.activity.mDevicePopMenu.setOnMenuItemClickListener(
                new P2PShareDeviceMenuItemListener(this, hashCode));
    }

}
