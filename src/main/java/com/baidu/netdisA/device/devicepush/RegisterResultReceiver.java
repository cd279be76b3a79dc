/*
 * Handles the register result from the service. On success it gives the response to the helper's
 * callback, then starts a bind with the returned id and token. On failure it reports only the
 * error code.
 */
package com.baidu.netdisA.device.devicepush;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisA.device.devicepush.network.model.DeviceRegisterResponse;

/**
 * 注册结果receiver，注册成功之后，进行绑定。
 *
 */
class RegisterResultReceiver extends ResultReceiver {

    private String mDesc;

    private final BindDeviceHelper mReference;

    RegisterResultReceiver(BindDeviceHelper registerResultReceiver, String desc, Handler handler) {
        super(handler);
        this.mReference = registerResultReceiver;
        this.mDesc = desc;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == 1) {
            DeviceRegisterResponse registerResponse = null;
            try {
                // An unreadable parcel is swallowed and leaves the response null. The callback
                // still runs with error 0, but no bind follows.
                registerResponse = resultData.getParcelable("com.baidu.netdisA.RESULT");
            } catch (BadParcelableException e) {
                // do nothing.
            }
            // The callback runs before the bind, so with the default callback the id and token are
            // already stored when the bind request goes out.
            if (mReference.callback != null) {
                mReference.callback.onRegisterCompleted(registerResponse, 0);
            }
            if (registerResponse != null) {
                mReference.bindDevice(registerResponse.deviceId, registerResponse.deviceToken, mDesc);
            }
        } else {
            int errorCode = 0;
            if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
            }
            if (mReference.callback != null) {
                mReference.callback.onRegisterCompleted(null, errorCode);
            }
        }
    }
}
