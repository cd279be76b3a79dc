/*
 * Cancel button of the device selector: it closes the dialog and leaves the current device, page
 * and title as they were.
 */
package com.baidu.netdisA.pim.calllog.ui;

import android.view.View;

/**
 * 通话记录-所有设备上传内容列表：条目选择的取消事件相应
 *
 */
class DeviceSelectCancelListener implements View.OnClickListener {

    private final CallLogBackupInfoActivity activity;

    DeviceSelectCancelListener(CallLogBackupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.mDeviceSelector.dismiss();
    }
}
