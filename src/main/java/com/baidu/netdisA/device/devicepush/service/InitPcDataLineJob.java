/*
 * Opens a PC data line between two devices as a background job. doRun reads the source and target
 * device ids and a context string from the intent. It calls DevicePushApi.initPcDataLine with the
 * data-line type fixed at 1 and sends the outcome to the optional receiver. Code 1 carries the
 * Parcelable response under RESULT. Code 2 carries an empty bundle, the ERROR server code for a
 * RemoteException, or ERROR_NETWORK for an IOException.
 */
package com.baidu.netdisA.device.devicepush.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisA.device.devicepush.network.model.PCDataLineInitResponse;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * InitPcDataLineJob.
 */
public class InitPcDataLineJob extends BaseJob {
    private final Intent intent;
    private final String userId;
    private final String accessToken;
    private final ResultReceiver receiver;

    InitPcDataLineJob(final Intent intent, final String userId,
            final String accessToken, final ResultReceiver receiver) {
        super("InitPcDataLineJob");

        this.intent = intent;
        this.userId = userId;
        this.accessToken = accessToken;
        this.receiver = receiver;
    }

    /**
     * Key-store, TLS-setup and JSON exceptions are caught and give a null response.
     * RemoteException and IOException are rethrown so that doRun can tell server errors apart from
     * network errors.
     */
    private PCDataLineInitResponse initPcDataLine(final String fromDssId, final String toDssId, final int dataLineType, final String context)
            throws RemoteException, IOException {
        PCDataLineInitResponse response = null;
        try {
            final DevicePushApi api = new DevicePushApi(this.userId, this.accessToken);
            response = api.initPcDataLine(fromDssId, toDssId, dataLineType, context);
        } catch (final KeyManagementException | UnrecoverableKeyException
                | NoSuchAlgorithmException | KeyStoreException | JSONException e) {
        }
        return response;
    }

   @Override
    protected void doRun() {
        try {
            // The arguments are, in order: source id, target id, type 1 and context string. Any
            // extra missing from the intent is passed on as null.
            final PCDataLineInitResponse response = initPcDataLine(intent.getStringExtra(
                    Extras.EXTRA_INIT_FROM_DEVICEID), intent.getStringExtra(Extras.EXTRA_INIT_TO_DEVICEID), 1,intent.getStringExtra(Extras.EXTRA_INIT_CONTEXT));
            if (receiver != null) {
                if (response != null) {
                    final Bundle data = new Bundle();
                    data.putParcelable("com.baidu.netdisA.RESULT", response);
                    receiver.send(1, data);
                } else {
                    // A null response with no exception thrown is reported with an empty bundle,
                    // so the receiver gets no reason for the failure.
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
