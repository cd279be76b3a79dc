/*
 * Pair of callbacks that receive a device registration result and a bind result, each with an
 * error code.
 */
package com.baidu.netdisA.device.devicepush;

import com.baidu.netdisA.device.devicepush.network.model.DeviceRegisterResponse;

public interface DeviceRegisterBindCallback {
    public void onRegisterCompleted(DeviceRegisterResponse response, int error);

    public void onBindCompleted(boolean success, int error, String deviceId);
}
