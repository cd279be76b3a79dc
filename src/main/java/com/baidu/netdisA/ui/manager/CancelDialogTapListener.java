/*
 * Click handler that treats the tap as a cancel: it reports onCancelBtnClick to the helper's
 * listener when present, then dismisses its dialog.
 */
package com.baidu.netdisA.ui.manager;

import android.app.Dialog;
import android.view.View;

/**
 * <pre>
 * Description: 取消对话框
 * </pre>
 */
class CancelDialogTapListener implements View.OnClickListener {
	final DialogHelper manager;
	final Dialog dialog;

	CancelDialogTapListener(DialogHelper manager, Dialog dialog) {
		this.manager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (manager.listener != null) {
			manager.listener.onCancelBtnClick();
		}
		// Runs after the callback, so the listener sees the click while the dialog is still
		// showing.
		dialog.dismiss();
	}
}
