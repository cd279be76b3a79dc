/*
 * Drives a receiver entry's appear animation. When the animation starts, the view is made visible.
 * When it ends, the scan result is passed to the adapter's removeNewReceiver together with the
 * adapter's mNewReceiver field.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;

class AppearAnimationListener implements Animation.AnimationListener {
	final ReceiverListAdapter adapter;

	final View view;

	final NearFieldScanResult result;

	AppearAnimationListener(ReceiverListAdapter adapter,
			View view, NearFieldScanResult result) {
		this.adapter = adapter;
		this.view = view;
		this.result = result;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		adapter.removeNewReceiver(adapter.mNewReceiver, result);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisibility(View.VISIBLE);
	}
}
