/*
 * Switcher that always reports detection as off, so Wi-Fi conditions are never checked.
 */
package com.baidu.netdisA.transfer.transmitter.wifisetting;

/**
 * 这里是不需要wifi做判断
 */
public class DisabledDetectionSwitcher implements IWiFiDetectionSwitcher {

    @Override
    public boolean isDetectionEnabled() {
        return false;
    }
}
