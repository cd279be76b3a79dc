/*
 * Click handler for an extra button on a dialog with two bitmaps: it calls onExtraBtnClick only
 * when the helper's listener is an ExpandDialogCtrListener, then always dismisses the dialog and
 * has the helper recycle both bitmaps.
 */
package com.baidu.netdisA.ui.manager;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

/**
 * <pre>
 * Description: 扩展按钮的点击事件，监听器为ExpandDialogCtrListener时回调，然后关闭对话框并回收Bitmap
 * </pre>
 */
class ExpandBitmapClickListener implements View.OnClickListener {
	final DialogHelper manager;
	final Dialog dialog;
	final Bitmap firstBitmap;
	final Bitmap secondBitmap;

	ExpandBitmapClickListener(DialogHelper manager, Dialog dialog,
			Bitmap firstBitmap, Bitmap secondBitmap) {
		this.manager = manager;
		this.dialog = dialog;
		this.firstBitmap = firstBitmap;
		this.secondBitmap = secondBitmap;
	}

	@Override
	public void onClick(View v) {
		// A listener of any other type gets no callback at all, because only
		// ExpandDialogCtrListener has onExtraBtnClick.
		if (manager.listener != null && manager.listener instanceof ExpandDialogCtrListener) {
			((ExpandDialogCtrListener) manager.listener).onExtraBtnClick();
		}
		dialog.dismiss();
		// Recycling comes after dismiss, so the bitmaps are released once the dialog is closed.
		manager.recycleBitmaps(firstBitmap, secondBitmap);
	}
}
