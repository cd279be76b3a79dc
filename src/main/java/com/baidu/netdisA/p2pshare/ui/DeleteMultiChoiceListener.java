/*
 * Reacts to a checkbox change in a multi-choice dialog by passing a copy of the adapter's checked
 * tasks to the fragment's deleteItems, with the box's new checked state as the flag.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.DialogInterface;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

import java.util.ArrayList;

class DeleteMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final BaseInBoxFragment fragment;

	DeleteMultiChoiceListener(BaseInBoxFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {

		StringBuilder debugBuilder = new StringBuilder();

		debugBuilder.append("multiClickwhich::").append(which)
				.append(":isChecked:").append(isChecked);
		if (fragment.mDeviceType == 1) {
			NetdiskStatisticsLog.logEvent("MTJ_6_2_0_072");
		}
		// The checked list is copied into a fresh ArrayList first, so deleteItems works on its own
		// list rather than the one the adapter holds.
		ArrayList<BaseTransferTask> itemList = new ArrayList<BaseTransferTask>();
		itemList.addAll(fragment.mAdapter.getCheckedList());
		if (isChecked) {
			fragment.deleteItems(true, itemList);
		} else {
			fragment.deleteItems(false, itemList);
		}
	}

}
