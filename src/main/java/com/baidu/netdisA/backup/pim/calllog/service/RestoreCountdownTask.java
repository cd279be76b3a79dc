/*
 * Waits a configured number of seconds, logs a statistics event, then starts a PIM sync whose
 * outcome RestoreCountdownListener reports through this task's receiver.
 */
package com.baidu.netdisA.backup.pim.calllog.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.os.SystemClock;

import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.pimcontact.IPimTaskListener;

/**
 * 还原倒计时方法
 * 
 * 
 */
public class RestoreCountdownTask extends BaseCalllogTask {

	private IPimTaskListener listener;

	public RestoreCountdownTask(String taskTag, Context context,
			Intent intent, ResultReceiver resultReceiver, String accountToken) {
		super(taskTag, context, intent, resultReceiver, accountToken);

		listener = new RestoreCountdownListener(this);
	}

	@Override
	protected void doRun() {
		int timeSeconds = ConfigStore.getInstance().getInt(
				"contact_time_machine_restore_countdown_time");
		// The config value is in seconds and sleep takes milliseconds, so a value of 5 gives a
		// 5000 ms wait and 0 gives none. The sleep blocks the thread running doRun.
		SystemClock.sleep(timeSeconds * 1000);
		NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
				"pim_time_machine_sync_after_restore");
		PimSyncManager.getInstance()
				.addListenerAndSync(listener, 0);
	}

}
