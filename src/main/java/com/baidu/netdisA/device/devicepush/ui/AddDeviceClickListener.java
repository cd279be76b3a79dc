/*
 * Opens the device-binding navigation screen from the online-device fragment when clicked, logging
 * an add_device_onclick statistics event before starting it.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class AddDeviceClickListener implements View.OnClickListener {

    /**
     * Supplies the activity used as the Intent's context, and starts the new screen itself.
     */
    final OnlineDeviceFragment fragment;

    AddDeviceClickListener(OnlineDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("add_device_onclick");
        Intent intent = new Intent(fragment.getActivity(),
                RelateDeviceNavigationActivity.class);
        fragment.startActivity(intent);
    }
    
}
