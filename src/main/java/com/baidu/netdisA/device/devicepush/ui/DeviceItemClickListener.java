/*
 * Handles a tap on a row of the online-device list. It reads the device id and type from the row's
 * cursor, then passes them to the fragment's selection callback or opens the netdisk picker to
 * push files to that device.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.ui.cloudfile.PickNetdiskActivity;
import com.baidu.netdisA.ui.widget.PullWidgetListView;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {

    final OnlineDeviceFragment fragment;

    DeviceItemClickListener(OnlineDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        PullWidgetListView listView = (PullWidgetListView) parent;
        Cursor cursor = (Cursor) listView.getItemAtPosition(index);
        if (cursor != null) {
            // Column 1 holds the device id and column 8 holds the type as text. Integer.parseInt
            // throws NumberFormatException if that text is not a whole number.
            String deviceId = cursor.getString(1);
            String deviceTypeStr = cursor
                    .getString(8);
            int deviceTypeInt = Integer.parseInt(deviceTypeStr);
            // type 1: the fragment is used to pick a device
            if (fragment.mFragmentType == 1) {
                // In picking mode with no callbacks set, the tap does nothing.
                if (fragment.mCallbacks != null) {
                    fragment.mCallbacks.onItemSelected(deviceId, deviceTypeInt);
                }
            } else {
                // Any fragment type other than 1 goes straight to picking files to push to the
                // tapped device.
                PickNetdiskActivity.pickToPush(fragment.getActivity(), deviceId,
                        deviceTypeInt);
            }
        }
    }
}
