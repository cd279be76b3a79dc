/*
 * Non-Wi-Fi prompt listener. Cancel rejects: it logs "reject_notwifi", turns on the Wi-Fi-only
 * setting and reports onAlertHandled(true). OK accepts only this time through acceptNonWifiOnce
 * and leaves the setting alone. Both then call searchNext.
 */
package com.baidu.netdisA.ui.manager;

import com.baidu.netdisA.base.utils.DownloadWifiSettings;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

/**
 * <pre>
 * Description: 非WIFI提示框：取消按钮为拒绝，确认按钮为本次接受
 * </pre>
 */
class NotWifiChoiceListener implements DialogCtrListener {
	final FlowAlertDialogManager manager;

	NotWifiChoiceListener(FlowAlertDialogManager manager) {
		this.manager = manager;
	}

	@Override
	public void onCancelBtnClick() {
		NetdiskStatisticsLog.logEvent("reject_notwifi");
		DownloadWifiSettings.setDownloadOnWifiOnly(true);
		// Only the reject path reports onAlertHandled; OK relies on acceptNonWifiOnce alone.
		manager.onAlertHandled(true);
		/* 手动点击“接受”、“拒绝”按钮后,再尝试searchNext */
		manager.searchNext();
	}

	@Override
	public void onOkBtnClick() {
		NetdiskStatisticsLog.logEvent("accept_notwifi");
		manager.acceptNonWifiOnce();
		/* 手动点击“接受”、“拒绝”按钮后,再尝试searchNext */
		manager.searchNext();
	}
}
