/*
 * On a cancel click it notifies the helper's listener, if set, through onCancelBtnClick, then
 * dismisses the dialog it holds; it does not recycle anything.
 */
package com.baidu.netdisA.ui.manager;

import android.app.Dialog;
import android.view.View;

/**
 * <pre>
 * Description: 主要用于提示用户做出选择的对话框中的“取消”按钮事件
 * </pre>
 */
class CancelDialogClickListener implements View.OnClickListener {
	final DialogHelper manager;
	final Dialog dialog;

	CancelDialogClickListener(DialogHelper manager, Dialog dialog) {
		this.manager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (manager.listener != null) {
			manager.listener.onCancelBtnClick();
		}
		// The close is unconditional, so a null listener still leaves no dialog open.
		dialog.dismiss();
	}
}
