/*
 * Sends a device id and a device token from the intent to the device-push API's version query, and
 * reports whether the call succeeded to an optional ResultReceiver. doRun reads both extras, and
 * reportDeviceVersion builds a DevicePushApi and returns the boolean from queryDeviceVersion. True
 * maps to code 1 and false to code 2, both with empty bundles. Key-store, TLS and JSON exceptions
 * are swallowed into false. RemoteException and IOException become code 2 with an ERROR code or
 * the ERROR_NETWORK flag.
 */
package com.baidu.netdisA.device.devicepush.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class ReportDeviceVersionJob extends BaseJob {

    private final String accessToken;

    private final Intent intent;

    private final String appSecret;

    private final ResultReceiver resultReceiver;

    ReportDeviceVersionJob(Intent intent, String accessToken, String appSecret,
            ResultReceiver resultReceiver) {
        super("ReportDeviceVersionJob");

        this.intent = intent;
        this.accessToken = accessToken;
        this.appSecret = appSecret;
        this.resultReceiver = resultReceiver;
    }

    private boolean reportDeviceVersion(String serverDeviceID, String deviceToken)
            throws RemoteException, IOException {
        try {
            final DevicePushApi devicePushApi = new DevicePushApi(accessToken, appSecret);
            // Only the boolean from queryDeviceVersion comes back; nothing else from the query is
            // kept or sent on.
            return devicePushApi.queryDeviceVersion(serverDeviceID, deviceToken);
        }
        catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
        }
        // False here covers the caught security and JSON exceptions, so these failures reach the
        // receiver as an ordinary code 2.
        return false;
    }

    @Override
    protected void doRun() {
        try {
            // Both extras are plain strings that are null when absent, and they pass through to
            // the API call as read.
            final String serverDeviceID = intent
                    .getStringExtra("com.baidu.netdisA.device.extra.EXTRA_DSS_DEVICE_ID");
            final String deviceToken = intent
                    .getStringExtra("com.baidu.netdisA.device.extra.EXTRA_DSS_DEVICE_TOKEN");
            final boolean result = reportDeviceVersion(serverDeviceID, deviceToken);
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
