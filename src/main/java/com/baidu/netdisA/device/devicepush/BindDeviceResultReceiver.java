/*
 * Passes the outcome of a bind request to the helper's current callback, turning the service's
 * result code and bundle into a success flag and an error code.
 */
package com.baidu.netdisA.device.devicepush;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class BindDeviceResultReceiver extends ResultReceiver {
    private String mDeviceId;

    private final BindDeviceHelper mReference;

    BindDeviceResultReceiver(BindDeviceHelper bindDeviceHelper, String deviceId, Handler handler) {
        super(handler);
        this.mReference = bindDeviceHelper;
        this.mDeviceId = deviceId;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        boolean success = false;
        int error = 0;
        // Result code 1 means success. Any other code reads the error from the bundle and stays 0
        // when the key is absent.
        if (resultCode == 1) {
            success = true;
        } else {
            if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                error = resultData.getInt("com.baidu.netdisA.ERROR");
            }
        }
        // The callback is read when the result arrives, so the helper's latest callback gets it.
        if (mReference.callback != null) {
            mReference.callback.onBindCompleted(success, error, mDeviceId);
        }
    }
}
