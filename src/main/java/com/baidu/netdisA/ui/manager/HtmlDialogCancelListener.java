/*
 * Cancel button for the HTML dialog: it notifies the manager's listener with onCancelBtnClick, if
 * one is set, and then dismisses the dialog it was created with.
 */
package com.baidu.netdisA.ui.manager;

import android.app.Dialog;
import android.view.View;

/**
 * <pre>
 * Description: 取消HTML对话框
 * </pre>
 */
class HtmlDialogCancelListener implements View.OnClickListener {
	final HtmlAlertDialogManager manager;
	final Dialog dialog;

	HtmlDialogCancelListener(HtmlAlertDialogManager manager, Dialog dialog) {
		this.manager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (manager.listener != null) {
			manager.listener.onCancelBtnClick();
		}

		// The dismiss happens even when no listener was set.
		dialog.dismiss();
	}
}
