/*
 * Handles the non-Wi-Fi prompt when the "Wi-Fi only, don't ask again" box is checked, then passes
 * each click on to an optional inner listener. When wifiOnly is set, each button first clears and
 * commits "alert_wifi_only_checked". Cancel acts as accept: it turns off Wi-Fi-only, calls
 * acceptNonWifiOnce and onAlertHandled(true). OK acts as reject without touching the setting. Both
 * then call searchNext.
 */
package com.baidu.netdisA.ui.manager;

import com.baidu.netdisA.base.utils.DownloadWifiSettings;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

/**
 * <pre>
 * Description: 选中“仅在WIFI环境下传输且不再提示”的交互事件
 * </pre>
 */
class WifiOnlyCheckedListener implements DialogCtrListener {
	final FlowAlertDialogManager manager;
	final boolean wifiOnly;
	final DialogCtrListener listener;

	WifiOnlyCheckedListener(FlowAlertDialogManager manager, boolean wifiOnly, DialogCtrListener listener) {
		this.manager = manager;
		this.wifiOnly = wifiOnly;
		this.listener = listener;
	}

	@Override
	public void onCancelBtnClick() {
		// Clearing and committing the flag first means the stored choice is saved even if later
		// steps or the inner listener fail.
		if (wifiOnly) {
			/* 关闭该提示开关并提交 */
			PersonalConfigStore.getInstance().putBoolean("alert_wifi_only_checked", false);
			PersonalConfigStore.getInstance().commit();
		}
		// In this listener the cancel button is the accept path, as the logged event shows.
		NetdiskStatisticsLog.logEvent("accept_notwifi");
		DownloadWifiSettings.setDownloadOnWifiOnly(false);
		manager.acceptNonWifiOnce();
		manager.onAlertHandled(true);
		/* 手动点击“接受”、“拒绝”按钮后,再尝试searchNext */
		manager.searchNext();

		if (listener != null) {
			// The inner listener is called last, after the manager has already moved on via
			// searchNext.
			listener.onCancelBtnClick();
		}
	}

	@Override
	public void onOkBtnClick() {
		if (wifiOnly) {
			/* 关闭该提示开关并提交 */
			PersonalConfigStore.getInstance().putBoolean("alert_wifi_only_checked", false);
			PersonalConfigStore.getInstance().commit();
		}
		// This reject path does not set Wi-Fi-only or call onAlertHandled.
		NetdiskStatisticsLog.logEvent("reject_notwifi");
		manager.searchNext();

		if (listener != null) {
			listener.onOkBtnClick();
		}
	}
}
