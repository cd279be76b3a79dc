/*
 * Handles a click on the extra button: it calls onExtraBtnClick only if the helper's listener is
 * an ExpandDialogCtrListener, then closes the dialog regardless.
 */
package com.baidu.netdisA.ui.manager;

import android.app.Dialog;
import android.view.View;

/**
 * <pre>
 * Description: 扩展按钮的点击事件，监听器为ExpandDialogCtrListener时回调，然后关闭对话框
 * </pre>
 */
class ExpandDialogClickListener implements View.OnClickListener {
	final DialogHelper manager;
	final Dialog dialog;

	ExpandDialogClickListener(DialogHelper manager, Dialog dialog) {
		this.manager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (manager.listener != null && manager.listener instanceof ExpandDialogCtrListener) {
			((ExpandDialogCtrListener) manager.listener).onExtraBtnClick();
		}
		// Dismiss is outside the type check, so a plain listener still sees the dialog close.
		dialog.dismiss();
	}
}
