/*
 * Publishes one command to the device-push API for the device id held in ConfigStore and reports
 * the outcome to an optional ResultReceiver. doRun pulls two strings from the intent, and
 * publishCommand adds the stored device id before calling DevicePushApi.publishCommand. Any
 * non-null response counts as success and is sent as code 1 with an empty bundle, so the response
 * body never reaches the receiver. A null response or a swallowed key-store, TLS or JSON exception
 * gives code 2 with an empty bundle. RemoteException and IOException give code 2 with an ERROR
 * code or the ERROR_NETWORK flag.
 */
package com.baidu.netdisA.device.devicepush.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisA.device.devicepush.network.model.CommandPublishResponse;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class PublishCommandJob extends BaseJob {

    private final String accessToken;

    private final Intent intent;

    private final String appSecret;

    private final ResultReceiver resultReceiver;

    PublishCommandJob(Intent intent, String accessToken, String appSecret, ResultReceiver resultReceiver) {
        super("PublishCommandJob");
        this.intent = intent;
        this.accessToken = accessToken;
        this.appSecret = appSecret;
        this.resultReceiver = resultReceiver;
    }

    private CommandPublishResponse publishCommand(String commandType, String commandInfo)
            throws RemoteException, IOException {
        try {
            // The device id is looked up under "dss_device_id" on every call, so the value stored
            // at run time is the one sent.
            final String serverDeviceId = ConfigStore.getInstance().getString("dss_device_id");
            final DevicePushApi devicePushApi = new DevicePushApi(accessToken, appSecret);
            return devicePushApi.publishCommand(serverDeviceId, commandType, commandInfo);
        }
        catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
        }
        // Null stands for a caught security or JSON failure, and doRun cannot tell it apart from a
        // null answer from the API.
        return null;
    }

    @Override
    protected void doRun() {
        try {
            final String commandType = this.intent
                    .getStringExtra("com.baidu.netdisA.device.extra.EXTRA_DSS_DEVICE_ID");
            final String commandInfo = this.intent
                    .getStringExtra("com.baidu.netdisA.device.extra.EXTRA_DSS_COMMAND_INFO");
            final CommandPublishResponse result = publishCommand(commandType, commandInfo);
            if (this.resultReceiver != null) {
                // Only nullness is checked; none of the response's fields are inspected.
                if (result != null) {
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
