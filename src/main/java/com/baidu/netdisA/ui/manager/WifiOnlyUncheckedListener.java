/*
 * Handles the non-Wi-Fi prompt when the "Wi-Fi only, don't ask again" box is unchecked, and
 * forwards each click to an optional inner listener. With wifiOnly set, both buttons clear and
 * commit "alert_wifi_only_unchecked" first. Cancel accepts this time through acceptNonWifiOnce and
 * leaves the setting alone. OK rejects: it turns on Wi-Fi-only and reports onAlertHandled(true).
 * Both call searchNext.
 */
package com.baidu.netdisA.ui.manager;

import com.baidu.netdisA.base.utils.DownloadWifiSettings;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

/**
 * <pre>
 * Description: 不选中“仅在WIFI环境下传输且不再提示”的交互事件
 * </pre>
 */
class WifiOnlyUncheckedListener implements DialogCtrListener {
	final FlowAlertDialogManager manager;
	final boolean wifiOnly;
	final DialogCtrListener listener;

	WifiOnlyUncheckedListener(FlowAlertDialogManager manager, boolean wifiOnly, DialogCtrListener listener) {
		this.manager = manager;
		this.wifiOnly = wifiOnly;
		this.listener = listener;
	}

	@Override
	public void onCancelBtnClick() {
		// The stored flag is cleared and committed before anything else, so it is saved whichever
		// button is pressed.
		if (wifiOnly) {
			/* 关闭该提示开关并提交 */
			PersonalConfigStore.getInstance().putBoolean("alert_wifi_only_unchecked", false);
			PersonalConfigStore.getInstance().commit();
		}
		NetdiskStatisticsLog.logEvent("accept_notwifi");
		// Unlike the checked variant, this accept path neither turns off Wi-Fi-only nor calls
		// onAlertHandled.
		manager.acceptNonWifiOnce();
		manager.searchNext();

		if (listener != null) {
			// The inner listener runs after searchNext, so the manager has already moved on when
			// it is called.
			listener.onCancelBtnClick();
		}
	}

	@Override
	public void onOkBtnClick() {
		if (wifiOnly) {
			/* 关闭该提示开关并提交 */
			PersonalConfigStore.getInstance().putBoolean("alert_wifi_only_unchecked", false);
			PersonalConfigStore.getInstance().commit();
		}
		NetdiskStatisticsLog.logEvent("reject_notwifi");
		// Rejecting stores Wi-Fi-only as on, so later transfers wait for Wi-Fi.
		DownloadWifiSettings.setDownloadOnWifiOnly(true);
		manager.onAlertHandled(true);
		/* 手动点击“接受”、“拒绝”按钮后,再尝试searchNext */
		manager.searchNext();

		if (listener != null) {
			// Forwarded last, with the same ordering as the cancel path.
			listener.onOkBtnClick();
		}
	}
}
