package com.baidu.netdisA.device.devicepush;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.device.devicepush.service.DeviceServiceHelper;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.device.util.DeviceInfo;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

/**
 * The binding state lives in ConfigStore (id, token) and PersonalConfigStore (bind flag), not in this
 * instance, so any new helper sees the same state.
 */
public class BindDeviceHelper {
    private static String appKey = "YOUR_APP_KEY";
    /**
     * The result receivers read this when their result arrives, not when the request starts. Each
     * register, bind or ensureBound call replaces it, so only the latest caller is notified.
     */
    DeviceRegisterBindCallback callback;

    /**
     * 注册设备
     * 
     * @param desc
     *            备注信息
     * @param pushInfo
     *            Push信息
     */
    private void registerDevice(int type, String appKey, String deviceType, String pushInfo, String desc) {
        // When logged out, nothing is sent and no callback ever fires.
        if (AccountUtils.getInstance().isLogin()) {
            // new Handler() binds to the calling thread's Looper, so results are delivered on that
            // thread. The caller must have a Looper.
            RegisterResultReceiver mReceiver = new RegisterResultReceiver(this, desc, new Handler());
            DeviceServiceHelper.registerDevice(BaseApplication.getAppContext(), type, appKey, deviceType, pushInfo,
                    mReceiver);
        }
    }

    /**
     * 绑定设备接口
     * 
     * @param deviceId
     *            设备id
     * @param deviceToken
     *            设备token
     * @param desc
     *            备注信息
     */
    final void bindDevice(String deviceId, String deviceToken, String desc) {
        if (AccountUtils.getInstance().isLogin()) {
            BindDeviceResultReceiver deviceBindResultReceiver = new BindDeviceResultReceiver(this, deviceId,
                    new Handler());
            DeviceServiceHelper.bindDevice(BaseApplication.getAppContext(), deviceId, deviceToken, desc,
                    deviceBindResultReceiver);
        }
    }

    /**
     * 解除绑定后，清空相关的状态
     *
     */
    public void unbind() {
        // Clearing the id and token along with the flag makes ensureBound register again instead
        // of rebinding the old device.
        PersonalConfigStore.getInstance().remove("dss_device_bind");
        ConfigStore.getInstance().remove("dss_device_id");
        ConfigStore.getInstance().remove("dss_device_token");
        ensureBound();
    }

    /**
     * Do a compact call of register and bind
     * 
     * @param type
     *            设备类型
     * @param appKey
     * @param deviceType
     * @param pushInfo
     * @param desc
     * @param callback
     */
    public void register(int type, String appKey, String deviceType, String pushInfo, String desc,
            DeviceRegisterBindCallback callback) {
        this.callback = callback;
        registerDevice(type, appKey, deviceType, pushInfo, desc);
    }

    /**
     * Bind already registered device.
     * 
     * @param deviceId
     * @param deviceToken
     * @param desc
     * @param callback
     */
    public void bind(String deviceId, String deviceToken, String desc, DeviceRegisterBindCallback callback) {
        this.callback = callback;
        bindDevice(deviceId, deviceToken, desc);
    }

    /**
     * 绑定设备；如果设备已经绑定上，则什么都不做。
     * <p>
     * 检查绑定状态，如果没有，则尝试绑定；如果没有注册设备，则先注册后绑定。
     */
    public void ensureBound() {
        String deviceId = ConfigStore.getInstance().getString("dss_device_id");
        String deviceToken = ConfigStore.getInstance().getString("dss_device_token");
        // A stored bind flag without both id and token is dropped, so a half-cleared state leads
        // to a new registration.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceToken)) {
            PersonalConfigStore.getInstance().remove("dss_device_bind");
        }
        if (!PersonalConfigStore.getInstance().getBoolean("dss_device_bind", false)) {
            // This replaces any callback set by register or bind. The default callback persists
            // the id, token and bind flag.
            callback = new DefaultBindCallback(this);
            if (!(TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceToken))) {
                bindDevice(deviceId, deviceToken, DeviceInfo.getModel());
            } else {
                // This sends type 0 with a null pushInfo. On success, RegisterResultReceiver binds
                // with the returned id and token.
                registerDevice(0, appKey, AppBuildInfo.extraInfo, null, DeviceInfo.getModel());
            }
        }
    }
}
