/*
 * Listener for the non-Wi-Fi prompt where both buttons accept transfer over mobile data. Each
 * button logs "accept_notwifi", restarts download and upload tasks for the logged-in account,
 * notifies UploadManager, and reports the outcome to the flow manager. Only OK also turns off the
 * Wi-Fi-only setting, and it passes true to onAlertHandled where Cancel passes false.
 */
package com.baidu.netdisA.ui.manager;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.DownloadWifiSettings;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.UploadTaskManager;

/**
 * <pre>
 * Description: 非WIFI提示框：两个按钮都为接受，并重新启动传输任务
 * </pre>
 */
class NotWifiAcceptListener implements DialogCtrListener {
	final FlowAlertDialogManager manager;

	NotWifiAcceptListener(FlowAlertDialogManager manager) {
		this.manager = manager;
	}

	@Override
	public void onCancelBtnClick() {
		NetdiskStatisticsLog.logEvent("accept_notwifi");

		// Tasks are restarted only with a logged-in account, because the task managers are built
		// from its bduss and uid.
		if (AccountUtils.getInstance().isLogin()) {
			String bduss = AccountUtils.getInstance().getBduss();
			String uid = AccountUtils.getInstance().getUid();
			new DownloadTaskManager(bduss, uid).restartTasks();
			new UploadTaskManager(bduss, uid).restartTasks();
		}

		UploadManager.getInstance().notifyChanged();
		// The Wi-Fi-only setting is left as it was here, unlike the OK path.
		manager.onAlertHandled(false);
	}

	@Override
	public void onOkBtnClick() {
		NetdiskStatisticsLog.logEvent("accept_notwifi");
		// Turning off Wi-Fi-only makes this acceptance stick, unlike Cancel.
		DownloadWifiSettings.setDownloadOnWifiOnly(false);
		// Here the notify comes before the restarts; the Cancel path does it after them.
		UploadManager.getInstance().notifyChanged();

		if (AccountUtils.getInstance().isLogin()) {
			String bduss = AccountUtils.getInstance().getBduss();
			String uid = AccountUtils.getInstance().getUid();
			new DownloadTaskManager(bduss, uid).restartTasks();
			new UploadTaskManager(bduss, uid).restartTasks();
		}

		// True here against false from Cancel is the only flag that tells the manager which button
		// was used.
		manager.onAlertHandled(true);
	}
}
