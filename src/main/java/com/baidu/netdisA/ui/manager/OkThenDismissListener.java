/*
 * On an OK click, notifies the helper's listener and then dismisses manager.dialog, the helper's
 * field, so whatever dialog the helper holds at click time is the one closed.
 */
package com.baidu.netdisA.ui.manager;

import android.view.View;

/**
 * <pre>
 * Description: “确认”按钮的点击事件，回调后关闭DialogHelper持有的对话框
 * </pre>
 */
class OkThenDismissListener implements View.OnClickListener {
	final DialogHelper manager;

	OkThenDismissListener(DialogHelper manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		if (manager.listener != null) {
			manager.listener.onOkBtnClick();
		}

		manager.dialog.dismiss();
	}
}
