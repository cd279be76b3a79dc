/*
 * Row-tap handler for the device selector. It records the tapped position as selected and redraws
 * the list so the highlight moves. The switch itself waits for the confirm button, which reads
 * this position back from the adapter.
 */
package com.baidu.netdisA.pim.calllog.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.ui.CustomListAdapter;

/**
 * 通话记录-所有设备上传内容列表：条目选择事件相应
 *
 */
class DeviceSelectItemClickListener implements AdapterView.OnItemClickListener {

    private final CallLogBackupInfoActivity activity;

    private final CustomListAdapter adapter;

    DeviceSelectItemClickListener(CallLogBackupInfoActivity activity,
                                         CustomListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }
}
