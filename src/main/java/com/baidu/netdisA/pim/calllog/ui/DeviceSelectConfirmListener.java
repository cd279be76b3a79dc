/*
 * Confirm button of the device selector. It reads the highlighted position from the adapter and
 * takes that row's map from the same list the adapter shows. It switches the activity to that
 * device: the title comes from the row's name and count, loadUrl reloads the page, and
 * resetCurrentIndex updates the index by device id. The dialog is closed in every case.
 */
package com.baidu.netdisA.pim.calllog.ui;

import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.CustomListAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 通话记录-所有设备上传内容列表：条目选择的确定事件相应
 *
 */
class DeviceSelectConfirmListener implements View.OnClickListener {

    private final CallLogBackupInfoActivity activity;

    private final CustomListAdapter adapter;

    private final List list;

    DeviceSelectConfirmListener(CallLogBackupInfoActivity activity,
                                       CustomListAdapter adapter, List list) {
        this.activity = activity;
        this.adapter = adapter;
        this.list = list;
    }

    @Override
    public void onClick(View v) {

        int selectPosition = adapter.getSelectedPosition();
        // An empty list or an out-of-range position only closes the dialog, so a selector with no
        // rows changes nothing.
        if (list == null || selectPosition < 0 || selectPosition >= list.size()) {
            activity.mDeviceSelector.dismiss();
            return;
        }
        // Row positions differ from device indices because the current device is left out; the id
        // stored in the row ties the choice back to the device.
        HashMap<String, Object> item = (HashMap<String, Object>) list.get(adapter
                .getSelectedPosition());
        if (item != null) {
            String title = activity.getString(R.string.calllog_device_title);

            ((CallLogBackupInfoActivity) activity).mTitleBar.setCenterLabel(String.format(title,
                    item.get("text"), (Integer) item.get("count")));
            String url = (String) item.get("devuid");

            // The row's device id is what loadUrl formats into the page URL.
            activity.loadUrl(url);
            String devUid = (String) item.get("devuid");

            // This also sets the title again from the matched device. The new index makes the next
            // opening of the selector leave this device out.
            activity.resetCurrentIndex(devUid);

            NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateCount("query_calllog_by_change_device");
        }

        activity.mDeviceSelector.dismiss();
    }
}
