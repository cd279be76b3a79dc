/*
 * Saves what ensureBound later checks. A successful registration stores the device id and token,
 * then reports push info. A successful bind sets the bind flag.
 */
package com.baidu.netdisA.device.devicepush;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.device.devicepush.network.model.DeviceRegisterResponse;
import com.baidu.netdisA.device.devicepush.service.DeviceServiceHelper;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

/**
 * 设备绑定的默认callback
 * 
 *
 */
class DefaultBindCallback implements DeviceRegisterBindCallback {

    final BindDeviceHelper helper;

    DefaultBindCallback(BindDeviceHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onBindCompleted(boolean success, int error, String deviceId) {
        // A failed bind leaves the flag unset, so the next ensureBound call tries to bind again.
        if (success) {
            PersonalConfigStore.getInstance().putBoolean("dss_device_bind", true);
            PersonalConfigStore.getInstance().commit();
        }
    }

    @Override
    public void onRegisterCompleted(DeviceRegisterResponse response, int error) {
        // A null response stores nothing and reports nothing, and the error code is ignored.
        if (response != null) {
            ConfigStore.getInstance().putString("dss_device_id", response.deviceId);
            ConfigStore.getInstance().putString("dss_device_token", response.deviceToken);
            ConfigStore.getInstance().commit();
            // 设备注册成功，需要上报push信息。
            DeviceServiceHelper.reportPush(BaseApplication.getAppContext(), null);
        }
    }
}
