/*
 * Click handler for an OK button: when the helper has a listener it receives onOkBtnClick, and
 * then the dialog passed in at construction is dismissed.
 */
package com.baidu.netdisA.ui.manager;

import android.app.Dialog;
import android.view.View;

/**
 * <pre>
 * Description: 主要用于提示用户做出选择的对话框中的“确认”按钮事件
 * </pre>
 */
class OkDialogClickListener implements View.OnClickListener {
	final DialogHelper manager;
	final Dialog dialog;

	OkDialogClickListener(DialogHelper manager, Dialog dialog) {
		this.manager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (manager.listener != null) {
			manager.listener.onOkBtnClick();
		}
		// Dismiss is unconditional, so the dialog closes even without a listener.
		dialog.dismiss();
	}
}
