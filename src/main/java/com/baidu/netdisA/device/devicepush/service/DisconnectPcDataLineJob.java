/*
 * Disconnects a PC data line as a background job. doRun takes the connection id from the intent
 * and calls DevicePushApi.disconnectPcDataLine with a second argument fixed at 1. On success it
 * sends the Parcelable response under RESULT with code 1. Otherwise it sends code 2 with an empty
 * bundle, with ERROR holding the server code for a RemoteException, or with ERROR_NETWORK for an
 * IOException.
 */
package com.baidu.netdisA.device.devicepush.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisA.device.devicepush.network.model.PCDataLineDisconnectResponse;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * DisconnectPcDataLineJob.
 */
public class DisconnectPcDataLineJob extends BaseJob{
    private final Intent intent;
    private final String userId;
    private final String accessToken;
    private final ResultReceiver receiver;

    DisconnectPcDataLineJob(final Intent intent, final String userId,
            final String accessToken, final ResultReceiver receiver) {
        super("DisconnectPcDataLineJob");

        this.intent = intent;
        this.userId = userId;
        this.accessToken = accessToken;
        this.receiver = receiver;
    }
    
    /**
     * This method is public, unlike the matching helpers in the other jobs. It returns null when a
     * key-store, TLS-setup or JSON exception is caught, and lets RemoteException and IOException
     * through to the caller.
     */
    public PCDataLineDisconnectResponse disconnectPcDataLine(String connectId,int number)
            throws RemoteException, IOException {
       PCDataLineDisconnectResponse response = null;
        try {
            final DevicePushApi api = new DevicePushApi(this.userId, this.accessToken);
            response = api.disconnectPcDataLine(connectId,number);
        } catch (final KeyManagementException | UnrecoverableKeyException
                | NoSuchAlgorithmException | KeyStoreException | JSONException e) {
        }
        return response;
    }
    
   @Override
    protected void doRun() {
        try {
            // The connection id uses the same extra key that the init job's setting names suggest.
            // If the extra is missing, null is sent to the API.
            final PCDataLineDisconnectResponse response = disconnectPcDataLine(intent.getStringExtra(
                    Extras.EXTRA_INIT_CONNECT_ID),1);
            if (receiver != null) {
                if (response != null) {
                    final Bundle data = new Bundle();
                    data.putParcelable("com.baidu.netdisA.RESULT", response);
                    receiver.send(1, data);
                } else {
                    // An empty bundle marks the case where disconnectPcDataLine returned null
                    // without throwing.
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
            // Network failures are reported only as a flag, without the exception details.
            if (receiver != null) {
                final Bundle data = new Bundle();
                data.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
                receiver.send(2, data);
            }
        }
    }
}
