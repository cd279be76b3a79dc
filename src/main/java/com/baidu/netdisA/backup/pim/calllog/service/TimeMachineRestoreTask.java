/*
 * Sends a restore request for the backup id in the intent, replies with its outcome, waits a
 * configured delay, then starts a PIM sync. TimeMachineRestoreListener reports that sync's outcome
 * as a second reply on the same receiver. A network or server exception ends the task with an
 * error reply, before any sync starts.
 */
package com.baidu.netdisA.backup.pim.calllog.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;

import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.pimcontact.IPimTaskListener;

import java.io.IOException;

/**
 * 联系人恢复请求任务
 * 
 * 
 */
class TimeMachineRestoreTask extends BaseCalllogTask {

	private IPimTaskListener listener = new TimeMachineRestoreListener(this);

	public TimeMachineRestoreTask(String taskTag, Context context,
			Intent intent, ResultReceiver resultReceiver, String accountToken) {
		super(taskTag, context, intent, resultReceiver, accountToken);
	}

	@Override
	protected void doRun() {
		CalllogRequestHelper helper = new CalllogRequestHelper();

		// -1 is the same fallback the request helper uses when no uid was available.
		long dev_uid = intent.getLongExtra(
				"com.baidu.netdisA.pim.extra.DEVUID", -1);
		// 还原请求
		try {
			String backupId = intent
					.getStringExtra("com.baidu.netdisA.pim.extra.BACKUP_ID");
			boolean result = helper.restoreBackup(accountToken, backupId,
					dev_uid);

			// The reply, the wait and the follow-up sync all run only when a receiver is present;
			// without one, the restore is sent but no sync follows.
			if (resultReceiver != null) {
				Bundle bundle = new Bundle();
				if (result) {
					bundle.putInt("com.baidu.netdisA.RESULT", 1000);
					resultReceiver.send(1, bundle);
				} else {
					bundle.putInt("com.baidu.netdisA.ERROR", 1001);
					resultReceiver.send(2, bundle);
				}
                // Reached after either reply, so the sync runs whether the restore succeeded or
                // not. The seconds value is scaled to milliseconds, e.g. 5 gives 5000.
                int timeSeconds = ConfigStore.getInstance().getInt(
                    "contact_time_machine_restore_countdown_time");
                SystemClock.sleep(timeSeconds * 1000);

				// 开始同步任务

				NetdiskStatisticsLogForMutilFields.getInstance()
						.logEvent(
								"pim_time_machine_sync_after_restore");
				PimSyncManager.getInstance().addListenerAndSync(
						listener, 0);
			}
		} catch (IOException e) {
			// 网络异常
			e.getMessage();
			CalllogRequestHelper.sendNetworkError(resultReceiver);
		} catch (RemoteException e) {
			// 服务器异常
			e.getMessage();
			CalllogRequestHelper.sendErrorResult(e, resultReceiver);
		}
	}
}
