/*
 * Makes Wi-Fi detection follow the user's setting: checks apply only when DownloadWifiSettings
 * reports downloads as restricted to Wi-Fi.
 */
package com.baidu.netdisA.transfer.transmitter.wifisetting;

import com.baidu.netdisA.base.utils.DownloadWifiSettings;

/**
 * 由配置决定是否需要判断wifi情况
 */
public class ConfigDetectionSwitcher implements IWiFiDetectionSwitcher {

    @Override
    public boolean isDetectionEnabled() {
        return DownloadWifiSettings.isDownloadOnWifiOnly();
    }
}
