/*
 * Flags the owning unzip job as cancelled when a cancel broadcast arrives, so the job's polling
 * loop stops after its current round.
 */
package com.baidu.netdisA.preview.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UnzipTaskCancelReceiver extends BroadcastReceiver {
	final UnzipTaskJob owner;

	UnzipTaskCancelReceiver(UnzipTaskJob job) {
		super();
		this.owner = job;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.owner.cancelled5 = true;
	}
}
