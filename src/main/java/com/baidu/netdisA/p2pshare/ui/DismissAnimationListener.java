/*
 * Ends a receiver entry's dismiss animation by making its view INVISIBLE, so it still takes up
 * layout space, and setting the scan result's mShowState to 1. The start and repeat callbacks do
 * nothing.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;

class DismissAnimationListener implements Animation.AnimationListener {
	final ReceiverListAdapter adapter;

	final View view;

	final NearFieldScanResult result;

	DismissAnimationListener(ReceiverListAdapter adapter,
			View view, NearFieldScanResult result) {
		this.adapter = adapter;
		this.view = view;
		this.result = result;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.INVISIBLE);
		result.mShowState = 1;
		new StringBuilder("set DISMISS_STATE ").append(result.mDisplayName);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
