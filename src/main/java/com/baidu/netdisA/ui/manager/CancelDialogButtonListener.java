/*
 * Cancel-button handler: it forwards the click to the helper's listener as onCancelBtnClick, when
 * a listener exists, and then closes its own dialog.
 */
package com.baidu.netdisA.ui.manager;

import android.app.Dialog;
import android.view.View;

/**
 * <pre>
 * Description: 主要用于“取消”按钮的事件
 * </pre>
 */
class CancelDialogButtonListener implements View.OnClickListener {
	final DialogHelper manager;
	final Dialog dialog;

	CancelDialogButtonListener(DialogHelper manager, Dialog dialog) {
		this.manager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (manager.listener != null) {
			manager.listener.onCancelBtnClick();
		}
		// The dialog is closed whether or not a listener was notified.
		dialog.dismiss();
	}
}
