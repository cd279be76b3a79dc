/*
 * OK-button handler for a dialog that shows two bitmaps: it calls onOkBtnClick on the helper's
 * listener if one is set, dismisses the dialog, then has the helper recycle both bitmaps.
 */
package com.baidu.netdisA.ui.manager;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

/**
 * <pre>
 * Description: 主要用于提示用户做出选择的对话框中的“确认”按钮事件
 * </pre>
 */
class OkBitmapClickListener implements View.OnClickListener {
	final DialogHelper manager;
	final Dialog dialog;
	final Bitmap firstBitmap;
	final Bitmap secondBitmap;

	OkBitmapClickListener(DialogHelper manager, Dialog dialog,
			Bitmap firstBitmap, Bitmap secondBitmap) {
		this.manager = manager;
		this.dialog = dialog;
		this.firstBitmap = firstBitmap;
		this.secondBitmap = secondBitmap;
	}

	@Override
	public void onClick(View v) {
		if (manager.listener != null) {
			manager.listener.onOkBtnClick();
		}
		dialog.dismiss();
		// Recycling follows dismiss so the dialog is closed before its bitmaps are released.
		manager.recycleBitmaps(firstBitmap, secondBitmap);
	}
}
