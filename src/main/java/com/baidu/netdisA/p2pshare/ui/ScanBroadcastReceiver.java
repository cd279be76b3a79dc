/*
 * Routes near-field broadcasts to the scanner activity by action. Scan-disappear and scan-get pass
 * the list of scan results to the matching activity callback. Group-create finishes the activity
 * with a custom exit animation, and connect-failed passes the failure reason. Each branch returns,
 * so at most one action is handled.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;

import java.util.ArrayList;

class ScanBroadcastReceiver extends BroadcastReceiver {
	final WifiScannerActivity activity;

	ScanBroadcastReceiver(WifiScannerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			new StringBuilder("getInenter : ").append(intent.toString());
			String action = intent.getAction();
			// TextUtils.equals is false for a null action, so an intent without an action matches
			// no branch and is ignored.
			if (TextUtils.equals(action,
					"com.baidu.netdisA.nearfield.discovery.SCAN_DISAPPEAR")) {
				// getParcelableArrayListExtra returns null when the extra is missing, and that
				// null is passed to the activity as is.
				ArrayList<NearFieldScanResult> resultDevices = intent
						.getParcelableArrayListExtra("com.baidu.netdisA.nearfield.discovery.EXTRA_SCAN_RESULT");
				activity.onScanResultDisappear(resultDevices);
				return;
			}

			if (TextUtils.equals(action,
					"com.baidu.netdisA.nearfield.discovery.SCAN_GET")) {
				ArrayList<NearFieldScanResult> resultDevices = intent
						.getParcelableArrayListExtra("com.baidu.netdisA.nearfield.discovery.EXTRA_SCAN_RESULT");
				activity.onGetScanResult(resultDevices);
				return;
			}

			if (TextUtils.equals(action,
					"com.baidu.netdisA.nearfield.state.GROUP_CREATE")) {
				activity.finish();
				activity.overridePendingTransition(0, 2130968626);
				return;
			}

			if (TextUtils.equals(action,
					"com.baidu.netdisA.nearfield.connect.CONNECT_FAILED")) {
				// A missing reason extra arrives as -1.
				int reason = intent.getIntExtra(
						"com.baidu.netdisA.nearfield.connect.EXTRA_CONNECT_FAILED_INFO",
						-1);
				activity.handlerConnectFailed(reason);
			}
		}
	}
}
