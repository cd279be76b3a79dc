/*
 * Closes the receiving activity when the exit dialog's OK button is pressed; cancel leaves it
 * open.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class ExitDialogListener implements DialogCtrListener {
	final ReceiverP2PShareFileActivity activity;

	ExitDialogListener(ReceiverP2PShareFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancelBtnClick() {
	}

	@Override
	public void onOkBtnClick() {
		activity.finish();
	}
}
