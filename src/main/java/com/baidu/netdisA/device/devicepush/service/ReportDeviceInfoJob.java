/*
 * Uploads a DeviceInfoBean supplied in the intent to the device-push API and reports a boolean
 * outcome to an optional ResultReceiver. doRun reads the Parcelable extra, and reportDeviceInfo
 * builds a DevicePushApi and returns its answer. True maps to code 1 and false to code 2, both
 * with empty bundles. Key-store, TLS and JSON exceptions are swallowed into false. RemoteException
 * and IOException reach doRun and become code 2 with an ERROR code or the ERROR_NETWORK flag.
 */
package com.baidu.netdisA.device.devicepush.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisA.device.devicepush.network.model.DeviceInfoBean;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class ReportDeviceInfoJob extends BaseJob {

    private final String accessToken;

    private final Intent intent;

    private final String appSecret;

    private final ResultReceiver resultReceiver;

    ReportDeviceInfoJob(Intent intent, String accessToken, String appSecret,
            ResultReceiver resultReceiver) {
        super("ReportDeviceInfoJob");

        this.intent = intent;
        this.accessToken = accessToken;
        this.appSecret = appSecret;
        this.resultReceiver = resultReceiver;
    }

    private boolean reportDeviceInfo(DeviceInfoBean deviceInfo) throws RemoteException, IOException {
        try {
            final DevicePushApi devicePushApi = new DevicePushApi(accessToken, appSecret);
            // The API's boolean is returned as is; the bean is passed through without being read
            // here.
            return devicePushApi.reportDeviceInfo(deviceInfo);
        }
        catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
        }
        // Reached only when a caught security or JSON exception was thrown, so the receiver sees
        // the same code 2 as for a false answer.
        return false;
    }

    @Override
    protected void doRun() {
        try {
            // getParcelableExtra yields null when the extra is absent, and that null is passed on
            // unchanged.
            final DeviceInfoBean deviceInfo = this.intent
                    .getParcelableExtra("com.baidu.netdisA.device.extra.EXTRA_DSS_DEVICE_INFO");
            final boolean result = reportDeviceInfo(deviceInfo);
            if (this.resultReceiver != null) {
                if (result) {
                    this.resultReceiver.send(1, Bundle.EMPTY);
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
