/*
 * Switcher that always reports detection as on, whatever the stored setting is.
 */
package com.baidu.netdisA.transfer.transmitter.wifisetting;

/**
 * 始终需要判断wifi情况
 */
public class EnabledDetectionSwitcher implements IWiFiDetectionSwitcher {

    @Override
    public boolean isDetectionEnabled() {
        return true;
    }
}
