/*
 * Handles a toggle in a multi-choice dialog for one inbox transfer task. It passes a one-element
 * list holding that task to the fragment's deleteItems, with the checked state as the first
 * argument.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.DialogInterface;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

import java.util.ArrayList;

class InBoxMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private final BaseTransferTask item;
    final BaseInBoxFragment fragment;

    public InBoxMultiChoiceListener(BaseInBoxFragment fragment, BaseTransferTask item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        new StringBuilder().append("multiClickwhich::").append(which).append(":isChecked:").append(isChecked);
        // The statistics event is recorded only when the fragment's device type is 1.
        if (fragment.mDeviceType == 1) {
            NetdiskStatisticsLog.recordEvent("MTJ_6_2_0_072");
        }
        // Capacity 1 because exactly one task is passed per click.
        final ArrayList<BaseTransferTask> delList = new ArrayList<BaseTransferTask>(1);
        delList.add(item);
        if (isChecked) {
            fragment.deleteItems(true, delList);
        } else {
            fragment.deleteItems(false, delList);
        }
    }
}
