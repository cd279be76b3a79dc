/*
 * Passes handler messages to a WaveWidget through WeakRefHandler. That class hands the target to
 * handleTargetMessage, and the widget's own handleMessage does the work.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

class WaveWidgetHandler extends WeakRefHandler {
	public WaveWidgetHandler(WaveWidget widget) {
		super(widget);
	}

	protected void dispatchMessage(WaveWidget widget, Message message) {
		widget.handleMessage(message);
	}

	@Override
	protected void handleTargetMessage(Object target, Message message) {
		dispatchMessage((WaveWidget) target, message);
	}
}
