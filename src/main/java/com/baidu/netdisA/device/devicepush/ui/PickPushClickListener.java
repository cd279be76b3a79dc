/*
 * Opens the netdisk picker for pushing to a device. It uses the path and file type captured at
 * construction, with the binder's fragment's activity as the context.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.view.View;

import com.baidu.netdisA.ui.cloudfile.PickNetdiskActivity;

class PickPushClickListener implements View.OnClickListener {

    final OnlineDeviceFragment.CustomViewBinder binder;

    final String path;

    final int fileType;

    PickPushClickListener(OnlineDeviceFragment.CustomViewBinder binder, String path, int fileType) {
        this.binder = binder;
        this.path = path;
        this.fileType = fileType;
    }

    @Override
    public void onClick(View v) {
        // Unlike DeviceItemClickListener, these values come from the constructor rather than from
        // a list cursor.
        PickNetdiskActivity.pickToPush(binder.fragment.getActivity(),
                path, fileType);

    }

}
