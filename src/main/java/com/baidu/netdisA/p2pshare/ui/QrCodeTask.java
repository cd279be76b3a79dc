package com.baidu.netdisA.p2pshare.ui;

import android.graphics.Bitmap;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.qrcode.QrCodeEncoder;
import com.google.zxing.WriterException;

class QrCodeTask extends BaseAsyncTask {

	final InviteInstallActivity activity;

	private QrCodeTask(InviteInstallActivity activity) {
		super();
		this.activity = activity;
	}

	QrCodeTask(InviteInstallActivity activity, byte unused) {
		this(activity);
	}

	/**
	 * Encodes the first argument as a QR code bitmap; returns null when encoding fails.
	 */
	protected Bitmap encodeQrCode(String... url) {
		Bitmap bm = null;
		try {
			bm = QrCodeEncoder.createQrBitmap(url[0]);
		} catch (WriterException e) {
		}
		return bm;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The first argument is the URL to encode; this raw task receives it in an Object[].
		String[] args = java.util.Arrays.copyOf(params, params.length, String[].class);
		return encodeQrCode(args);
	}

	protected void showQrCode(Bitmap bitmap) {
		// A failed encode returns null and leaves the current image as it was.
		if (bitmap != null) {
			activity.mQrcodeImage.setImageBitmap(bitmap);
		}

	}

	@Override
	protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		showQrCode(bitmap);
	}
}
