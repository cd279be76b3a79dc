/*
 * Deletes device transfer tasks on the server as a background job. doRun passes the task id list
 * from the intent to DevicePushApi.deleteCommands. It sends code 1 with an empty bundle when the
 * call returns true, and code 2 otherwise. The code 2 bundle carries ERROR with the server code
 * for a RemoteException, ERROR_NETWORK for an IOException, and nothing when the call returned
 * false.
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
import java.util.ArrayList;

import org.json.JSONException;

public class DeleteTasksJob extends BaseJob {

    private final Intent intent;
    private final String userId;
    private final String accessToken;
    private final ResultReceiver receiver;

    DeleteTasksJob(final Intent intent, final String userId, final String accessToken,
            final ResultReceiver receiver) {
        super("DeleteTaskJob");

        this.intent = intent;
        this.userId = userId;
        this.accessToken = accessToken;
        this.receiver = receiver;
    }

    /**
     * This returns false both when the API reports failure and when a key-store, TLS-setup or JSON
     * exception is caught here. Only RemoteException and IOException reach doRun.
     */
    private boolean deleteTasks(final ArrayList<String> ids) throws RemoteException, IOException {
        boolean result = false;
        try {
            final DevicePushApi api = new DevicePushApi(this.userId, this.accessToken);
            result = api.deleteCommands(ids);
        } catch (final KeyManagementException | UnrecoverableKeyException
                | NoSuchAlgorithmException | KeyStoreException | JSONException e) {
        }
        return result;
    }

    @Override
    protected void doRun() {
        try {
            final boolean ret =
                    deleteTasks(intent.getStringArrayListExtra(Extras.EXTRA_TASK_IDS));
            if (receiver != null) {
                if (ret) {
                    // Success carries no payload; the receiver learns only that the delete went
                    // through.
                    receiver.send(1, Bundle.EMPTY);
                } else {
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
