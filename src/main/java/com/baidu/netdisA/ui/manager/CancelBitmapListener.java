/*
 * Recycles a dialog's two bitmaps through the helper when the dialog is cancelled, for example by
 * the back key, a path on which the button click handlers do not run.
 */
package com.baidu.netdisA.ui.manager;

import android.content.DialogInterface;
import android.graphics.Bitmap;

/**
 * <pre>
 * Description: 对话框取消时回收其显示的Bitmap
 * </pre>
 */
class CancelBitmapListener implements DialogInterface.OnCancelListener {
	final DialogHelper manager;
	final Bitmap firstBitmap;
	final Bitmap secondBitmap;

	CancelBitmapListener(DialogHelper manager, Bitmap firstBitmap, Bitmap secondBitmap) {
		this.manager = manager;
		this.firstBitmap = firstBitmap;
		this.secondBitmap = secondBitmap;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The helper's listener is not told here; only the bitmaps are released.
		manager.recycleBitmaps(firstBitmap, secondBitmap);
	}

}
