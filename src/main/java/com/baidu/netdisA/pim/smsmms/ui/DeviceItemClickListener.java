/*
 * Keeps the device chooser list's selection in step with the activity's mDevicesIndex, which the
 * restore button later reads.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.ui.CustomListAdapter;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {

    final SmsmmsBackupMain main;
    final CustomListAdapter adapter;

    DeviceItemClickListener(SmsmmsBackupMain main, CustomListAdapter adapter) {
        this.main = main;
        this.adapter = adapter;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected does nothing, which avoids a needless list
        // redraw.
        if (main.mDevicesIndex != position) {
            adapter.setSelectedPosition(position);
            // The index is stored on the activity so that RestoreDeviceClickListener can read the
            // choice.
            main.mDevicesIndex = position;
            adapter.notifyDataSetChanged();
        }
    }
}
