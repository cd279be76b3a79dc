/*
 * Drives a widget's three-step wave from its own thread, set to maximum priority. stopWaving sets
 * a volatile flag that the loop reads before it posts and again after each one-second sleep.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.os.SystemClock;

class WaveThread extends Thread {
	private volatile boolean stopped;

	final WaveWidget widget;

	public WaveThread(WaveWidget widget) {
		super("WavsWidget");
		stopped = false;
		this.widget = widget;
		setPriority(10);
	}

	public void stopWaving() {
		stopped = true;
		interrupt();
	}

	// Posts the current wave step (0..2) once per second until stopped
	@Override
	public void run() {
		while (!stopped) {
			if (widget.mHandler != null) {
				widget.mHandler.obtainMessage(widget.mWaveCount % 3).sendToTarget();
			}
			SystemClock.sleep(1000L);
			// Checking again after the sleep stops a stop that arrives during the wait from
			// advancing mWaveCount.
			if (stopped) {
				break;
			}
			widget.mWaveCount++;
		}
	}
}
