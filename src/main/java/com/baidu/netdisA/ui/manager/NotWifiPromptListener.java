/*
 * Listener for the non-Wi-Fi prompt. Cancel logs a rejection, sets transfers to Wi-Fi only and
 * calls onAlertHandled(true). OK logs an acceptance and calls acceptNonWifiOnce without changing
 * the stored setting. Each path ends in searchNext.
 */
package com.baidu.netdisA.ui.manager;

import com.baidu.netdisA.base.utils.DownloadWifiSettings;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

/**
 * <pre>
 * Description: 非WIFI提示框：取消按钮为拒绝，确认按钮为本次接受
 * </pre>
 */
class NotWifiPromptListener implements DialogCtrListener {
	final FlowAlertDialogManager manager;

	NotWifiPromptListener(FlowAlertDialogManager manager) {
		this.manager = manager;
	}

	@Override
	public void onCancelBtnClick() {
		NetdiskStatisticsLog.logEvent("reject_notwifi");
		DownloadWifiSettings.setDownloadOnWifiOnly(true);
		manager.onAlertHandled(true);
		/* 手动点击“接受”、“拒绝”按钮后,再尝试searchNext */
		manager.searchNext();
	}

	@Override
	public void onOkBtnClick() {
		NetdiskStatisticsLog.logEvent("accept_notwifi");
		// No onAlertHandled call follows here, unlike the cancel path.
		manager.acceptNonWifiOnce();
		/* 手动点击“接受”、“拒绝”按钮后,再尝试searchNext */
		manager.searchNext();
	}
}
