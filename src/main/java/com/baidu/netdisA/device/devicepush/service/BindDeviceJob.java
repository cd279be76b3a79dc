/*
 * Binds a device to the account as a background job. doRun reads the device id, token and
 * description from the intent and calls DevicePushApi.bindDevice with the stored credentials. It
 * then reports to the optional ResultReceiver. Success sends code 1 with the response under
 * RESULT. Failure sends code 2 with an empty bundle when no response was produced, the server
 * error code under ERROR for a RemoteException, or ERROR_NETWORK set to true for an IOException.
 */
package com.baidu.netdisA.device.devicepush.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisA.device.devicepush.network.model.DeviceBindResponse;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class BindDeviceJob extends BaseJob {

    private final Intent intent;
    private final String userId;
    private final String accessToken;
    private final ResultReceiver receiver;

    /**
     * The constructor is package-private, so the job is built inside this package, as
     * DeviceService does. The string given to super is the job's label.
     */
    BindDeviceJob(final Intent intent, final String userId, final String accessToken, final ResultReceiver receiver) {
        super("BindDeviceJob");

        this.intent = intent;
        this.userId = userId;
        this.accessToken = accessToken;
        this.receiver = receiver;
    }

    /**
     * Key-store, TLS-setup and JSON exceptions are caught here and leave result as null.
     * RemoteException and IOException propagate so that doRun can report them with their own error
     * bundles.
     */
    private DeviceBindResponse bindDevice(final String deviceId, final String deviceToken,
            final String deviceDesc) throws RemoteException, IOException {
        DeviceBindResponse result = null;
        try {
            final DevicePushApi api = new DevicePushApi(this.userId, this.accessToken);
            result = api.bindDevice(deviceId, deviceToken, deviceDesc);
        } catch (final KeyManagementException | UnrecoverableKeyException
                | NoSuchAlgorithmException | KeyStoreException | JSONException e) {
        }
        return result;
    }

    @Override
    protected void doRun() {
        try {
            // An extra that is missing from the intent arrives as null and is passed on unchanged.
            final DeviceBindResponse result = bindDevice(intent
                    .getStringExtra(Extras.EXTRA_DSS_DEVICE_ID), intent
                    .getStringExtra(Extras.EXTRA_DSS_DEVICE_TOKEN), intent
                    .getStringExtra(Extras.EXTRA_DSS_DEVICE_DESC));
            // With a null receiver the bind request is still made, but no outcome is sent
            // anywhere.
            if (receiver != null) {
                if (result != null) {
                    final Bundle data = new Bundle();
                    data.putParcelable("com.baidu.netdisA.RESULT", result);
                    receiver.send(1, data);
                } else {
                    // A null result is reported with no details, so the caller cannot tell which
                    // setup error caused it.
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (final RemoteException e) {
            if (receiver != null) {
                final Bundle data = new Bundle();
                data.putInt("com.baidu.netdisA.ERROR", e.getErrorCode());
                receiver.send(2, data);
            }
        } catch (final IOException e) {
            if (receiver != null) {
                final Bundle data = new Bundle();
                data.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
                receiver.send(2, data);
            }
        }
    }

}
