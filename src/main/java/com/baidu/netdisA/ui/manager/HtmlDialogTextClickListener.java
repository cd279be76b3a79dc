/*
 * Handles a tap on the HTML text the same way as cancel: it calls onCancelBtnClick on the
 * manager's listener when present, then dismisses the dialog.
 */
package com.baidu.netdisA.ui.manager;

import android.app.Dialog;
import android.view.View;

/**
 * <pre>
 * Description: HTML对话框的文本响应事件
 * </pre>
 */
class HtmlDialogTextClickListener implements View.OnClickListener {
	final HtmlAlertDialogManager manager;
	final Dialog dialog;

	HtmlDialogTextClickListener(HtmlAlertDialogManager manager, Dialog dialog) {
		this.manager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (manager.listener != null) {
			manager.listener.onCancelBtnClick();
		}
		// Closing here means any tap on the text body ends the dialog.
		dialog.dismiss();
	}
}
