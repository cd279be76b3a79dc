/*
 * Click handler for a cancel button on a dialog that shows two bitmaps: it tells the helper's
 * listener, if one is set, closes the dialog, then passes both bitmaps to the helper to recycle.
 */
package com.baidu.netdisA.ui.manager;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

/**
 * <pre>
 * Description: 主要用于提示用户做出选择的对话框中的“取消”按钮事件
 * </pre>
 */
class CancelBitmapClickListener implements View.OnClickListener {
	final DialogHelper manager;
	final Dialog dialog;
	final Bitmap firstBitmap;
	final Bitmap secondBitmap;

	CancelBitmapClickListener(DialogHelper manager, Dialog dialog,
			Bitmap firstBitmap, Bitmap secondBitmap) {
		this.manager = manager;
		this.dialog = dialog;
		this.firstBitmap = firstBitmap;
		this.secondBitmap = secondBitmap;
	}

	@Override
	public void onClick(View v) {
		if (manager.listener != null) {
			manager.listener.onCancelBtnClick();
		}
		dialog.dismiss();
		// This runs after dismiss, so the dialog is off screen before its bitmaps are recycled.
		manager.recycleBitmaps(firstBitmap, secondBitmap);
	}
}
