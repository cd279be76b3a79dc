/*
 * Sends a single list-tasks request to the device-push API, passing a clear flag taken from the
 * starting intent, and reports a boolean outcome to an optional ResultReceiver. doRun reads the
 * flag and calls clearTasks, then maps true to result code 1 and false to code 2, both with empty
 * bundles. Key-store, TLS and JSON failures are swallowed into false. RemoteException and
 * IOException reach doRun and become code 2 with an ERROR code or the ERROR_NETWORK flag.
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

public class ListTaskJob extends BaseJob {

    private final String accessToken;

    private final Intent intent;

    private final String appSecret;

    private final ResultReceiver resultReceiver;

    ListTaskJob(Intent intent, String accessToken, String appSecret, ResultReceiver resultReceiver) {
        super("ListTaskJob");
        this.intent = intent;
        this.accessToken = accessToken;
        this.appSecret = appSecret;
        this.resultReceiver = resultReceiver;
    }

    private boolean clearTasks(boolean isClear) throws RemoteException, IOException {
        try {
            final DevicePushApi devicePushApi = new DevicePushApi(accessToken, appSecret);
            // Passes 1000 as the first listTasks argument together with the flag, and returns the
            // API's boolean as is.
            return devicePushApi.listTasks(1000, isClear);
        }
        catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
        }
        // Reached only when one of the caught exceptions is thrown, so these failures look the
        // same to the receiver as a false answer from the API.
        return false;
    }

    @Override
    protected void doRun() {
        try {
            // The flag defaults to true when the intent carries no such extra.
            final boolean isClear = this.intent.getBooleanExtra("com.baidu.netdisA.device.extra.EXTRA_CLEAR_TASK", true);
            final boolean result = clearTasks(isClear);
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
