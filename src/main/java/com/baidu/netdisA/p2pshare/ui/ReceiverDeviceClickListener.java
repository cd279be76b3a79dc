package com.baidu.netdisA.p2pshare.ui;

import android.view.View;

import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;

class ReceiverDeviceClickListener implements View.OnClickListener {
	final ReceiverListAdapter adapter;

	final NearFieldScanResult result;

	ReceiverDeviceClickListener(ReceiverListAdapter adapter,
			NearFieldScanResult result) {
		this.adapter = adapter;
		this.result = result;
	}

	@Override
	public void onClick(View v) {
		// The tapped result is forwarded only when a device listener is registered.
		if (adapter.mDeviceListener != null)
			adapter.mDeviceListener.onDeviceImageClick(result);
	}
}
