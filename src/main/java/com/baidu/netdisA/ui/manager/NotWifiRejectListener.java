/*
 * Non-Wi-Fi prompt listener where Cancel rejects and OK accepts for good. Cancel only logs
 * "reject_notwifi" and reports onAlertHandled(false), changing no settings and restarting nothing.
 * OK logs "accept_notwifi", turns off Wi-Fi-only, notifies UploadManager, restarts transfer tasks
 * when an account is logged in, and also reports onAlertHandled(false).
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
 * Description: 非WIFI提示框：取消按钮为拒绝，确认按钮为接受并重新启动传输任务
 * </pre>
 */
class NotWifiRejectListener implements DialogCtrListener {
	final FlowAlertDialogManager manager;

	NotWifiRejectListener(FlowAlertDialogManager manager) {
		this.manager = manager;
	}

	@Override
	public void onCancelBtnClick() {
		NetdiskStatisticsLog.logEvent("reject_notwifi");
		// The Wi-Fi-only setting is left untouched, so transfers stay in whatever mode they were
		// in.
		manager.onAlertHandled(false);
	}

	@Override
	public void onOkBtnClick() {
		NetdiskStatisticsLog.logEvent("accept_notwifi");
		DownloadWifiSettings.setDownloadOnWifiOnly(false);
		UploadManager.getInstance().notifyChanged();

		// The restart needs the account's bduss and uid, so it is skipped when no user is logged
		// in.
		if (AccountUtils.getInstance().isLogin()) {
			String bduss = AccountUtils.getInstance().getBduss();
			String uid = AccountUtils.getInstance().getUid();
			new DownloadTaskManager(bduss, uid).restartTasks();
			new UploadTaskManager(bduss, uid).restartTasks();
		}

		// Both buttons pass false here, so the flag does not tell accept from reject.
		manager.onAlertHandled(false);
	}
}
