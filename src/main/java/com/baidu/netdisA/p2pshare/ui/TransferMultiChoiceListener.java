/*
 * Turns a checkbox change in a multi-choice dialog into a fragment operation on one task: checked
 * calls startMultiItemOperate with 101, unchecked with 100.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.DialogInterface;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;

class TransferMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	private final BaseTransferTask transferItem;

	public TransferMultiChoiceListener(BaseTransferListFragment fragment,
			BaseTransferTask transferItem) {
		super();
		this.fragment = fragment;
		this.transferItem = transferItem;
	}

	/**
	 * The field is declared after the constructor but assigned in it; being final, it must be set
	 * there.
	 */
	final BaseTransferListFragment fragment;

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {

		StringBuilder debugBuilder = new StringBuilder();

		debugBuilder.append("multiClickwhich::").append(which)
				.append(":isChecked:").append(isChecked);
		if (isChecked) {
			fragment.startMultiItemOperate(101, transferItem);
		} else {
			fragment.startMultiItemOperate(100,
					transferItem);
		}
	}

}
