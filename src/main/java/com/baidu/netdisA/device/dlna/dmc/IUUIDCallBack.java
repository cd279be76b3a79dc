/*
 * Delivers a device identifier with an ID, which is either a subscription ID or the device's UDN.
 */
package com.baidu.netdisA.device.dlna.dmc;

public interface IUUIDCallBack {
    void onUuidReceived(String deviceName, String sid);
}
