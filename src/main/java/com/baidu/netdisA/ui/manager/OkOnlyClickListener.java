/*
 * Forwards an OK click to the helper's listener as onOkBtnClick and does nothing else, so the
 * dialog stays open until other code closes it.
 */
package com.baidu.netdisA.ui.manager;

import android.view.View;

/**
 * <pre>
 * Description: “确认”按钮的点击事件，不关闭对话框
 * </pre>
 */
class OkOnlyClickListener implements View.OnClickListener {
	final DialogHelper manager;

	OkOnlyClickListener(DialogHelper manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {

		if (manager.listener != null) {
			manager.listener.onOkBtnClick();
		}
	}
}
