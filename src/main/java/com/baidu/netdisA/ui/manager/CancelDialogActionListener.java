/*
 * Click handler for a cancel button: calls onCancelBtnClick on the helper's listener when one is
 * set, then dismisses the dialog given at construction.
 */
package com.baidu.netdisA.ui.manager;

import android.app.Dialog;
import android.view.View;

/**
 * <pre>
 * Description: “取消”按钮的点击事件，回调后关闭对话框
 * </pre>
 */
class CancelDialogActionListener implements View.OnClickListener {
	final DialogHelper manager;
	final Dialog dialog;

	CancelDialogActionListener(DialogHelper manager, Dialog dialog) {
		this.manager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (manager.listener != null) {
			manager.listener.onCancelBtnClick();
		}
		// Dismiss runs even with no listener, so the click still closes the dialog.
		dialog.dismiss();
	}
}
