/*
 * Registers a device with the device-push API using a register type, device type, address and
 * registration code taken from the intent, and hands the server's response to an optional
 * ResultReceiver. doRun gathers the extras, and registerDevice builds a DevicePushApi and forwards
 * them. A non-null DeviceRegisterResponse goes back as a Parcelable under RESULT with code 1. A
 * null response or a swallowed key-store, TLS or JSON exception becomes code 2 with an empty
 * bundle. RemoteException and IOException become code 2 with an ERROR code or the ERROR_NETWORK
 * flag.
 */
package com.baidu.netdisA.device.devicepush.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisA.device.devicepush.network.model.DeviceRegisterResponse;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class RegisterDeviceJob extends BaseJob {

    private final String accessToken;

    private final Intent intent;

    private final String appSecret;

    private final ResultReceiver resultReceiver;

    RegisterDeviceJob(Intent intent, String accessToken, String appSecret, ResultReceiver resultReceiver) {
        super("RegisterDeviceJob");
        this.intent = intent;
        this.accessToken = accessToken;
        this.appSecret = appSecret;
        this.resultReceiver = resultReceiver;
    }

    private DeviceRegisterResponse registerDevice(int type, String deviceType, String deviceSN,
            String registCode) throws RemoteException, IOException {
        try {
            final DevicePushApi devicePushApi = new DevicePushApi(accessToken, appSecret);
            // Arguments are forwarded unchanged and in the same order; null strings from missing
            // extras are not filtered here.
            return devicePushApi.registerDevice(type, deviceType, deviceSN, registCode);
        }
        catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
        }
        // Null marks a caught security or JSON failure and reaches the receiver as code 2 with an
        // empty bundle, the same as a null answer from the API.
        return null;
    }

    @Override
    protected void doRun() {
        try {
            // A missing register-type extra yields 0.
            final int type = this.intent.getIntExtra("com.baidu.netdisA.device.extra.EXTRA_REGISTER_TYPE", 0);
            final String deviceType = this.intent
                    .getStringExtra("com.baidu.netdisA.device.extra.EXTRA_DEVICE_TYPE");
            final String address = this.intent
                    .getStringExtra("com.baidu.netdisA.device.extra.EXTRA_DEVICE_ADDR");
            final String code = this.intent
                    .getStringExtra("com.baidu.netdisA.device.extra.EXTRA_REGISTER_CODE");
            // The EXTRA_DEVICE_ADDR value is the one passed in the deviceSN position.
            final DeviceRegisterResponse result = registerDevice(type, deviceType, address, code);
            if (this.resultReceiver != null) {
                if (result != null) {
                    final Bundle bundle = new Bundle();
                    // putParcelable requires DeviceRegisterResponse to implement Parcelable, which
                    // is how the whole response object reaches the receiver.
                    bundle.putParcelable("com.baidu.netdisA.RESULT", result);
                    this.resultReceiver.send(1, bundle);
                } else {
                    this.resultReceiver.send(2, Bundle.EMPTY);
                }
            }
        }
        catch (RemoteException e) {
            if (this.resultReceiver != null) {
                final Bundle bundle = new Bundle();
                bundle.putInt("com.baidu.netdisA.ERROR", e.getErrorCode());
                this.resultReceiver.send(2, bundle);
            }
        }
        catch (IOException e) {
            if (this.resultReceiver != null) {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
                this.resultReceiver.send(2, bundle);
            }
        }
    }
}
