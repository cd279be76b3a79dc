/*
 * Starts a connection when a scanned device's image is tapped. It shows the device's avatar, only
 * if one is set, and its name in the connect header, switches the view status to 2 and empties the
 * current result list. It then counts the event in statistics and asks the controller to connect.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.text.TextUtils;

import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

class ScanResultImageListener implements WifiScannerActivity.DeviceImageListener {
	final WifiScannerActivity activity;

	ScanResultImageListener(
			WifiScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDeviceImageClick(NearFieldScanResult result) {
		// With no avatar path, the header image keeps whatever it showed before.
		if (!TextUtils.isEmpty(result.mAvatarPath)) {
			ImageLoaderManager.getInstance().displayImageWithDefaults(
					result.mAvatarPath,
					2130837796, 0, 0,
					true,
					activity.mHeadImageConnect,
					null);
		}
		activity.mDevcieName
				.setText(result.mDisplayName);
		activity.refreshViewStatus(2);
		activity.mResultDevices.clear();

		NetdiskStatisticsLog
				.updateCount("MTJ_6_2_0_022");
		
		activity.mP2PShareController.connectDevice(result);
	}
}
