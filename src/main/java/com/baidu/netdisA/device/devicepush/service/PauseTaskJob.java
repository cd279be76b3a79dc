/*
 * Asks the device-push API to suspend the tasks whose ids arrive in the intent, then reports to an
 * optional ResultReceiver. doRun reads the id list, and pauseTasks wraps
 * DevicePushApi.suspendCommands. A true answer is sent as code 1 with the same ids echoed back
 * under RESULT, so the receiver learns which tasks were paused. A false answer, or a swallowed
 * key-store, TLS or JSON exception, becomes code 2 with an empty bundle. RemoteException and
 * IOException become code 2 carrying an ERROR code or the ERROR_NETWORK flag.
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

public class PauseTaskJob extends BaseJob {

    private final String accessToken;

    private final Intent intent;

    private final String appSecret;

    private final ResultReceiver resultReceiver;

    PauseTaskJob(Intent intent, String accessToken, String appSecret, ResultReceiver resultReceiver) {
        super("PauseTaskJob");
        this.intent = intent;
        this.accessToken = accessToken;
        this.appSecret = appSecret;
        this.resultReceiver = resultReceiver;
    }

    /**
     * 暂停taskIds对应任务
     */
    private boolean pauseTasks(ArrayList<String> taskIds) throws RemoteException, IOException {
        try {
            // The fields are copied into locals of the same name before the client is built; the
            // behaviour is the same as using the fields directly.
            final String accessToken = this.accessToken;
            final String appSecret = this.appSecret;
            final DevicePushApi devicePushApi = new DevicePushApi(accessToken, appSecret);
            return devicePushApi.suspendCommands(taskIds);
        }
        catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
        }
        // False here stands for a caught security or JSON failure, and the receiver cannot tell it
        // apart from a false answer from the API.
        return false;
    }

    @Override
    protected void doRun() {
        try {
            // getStringArrayListExtra returns null when the extra is absent, and that value is
            // passed on to pauseTasks unchanged.
            final ArrayList<String> taskIds = this.intent
                    .getStringArrayListExtra("com.baidu.netdisA.device.extra.EXTRA_TASK_IDS");
            final boolean result = pauseTasks(taskIds);
            if (this.resultReceiver != null) {
                if (result) {
                    final Bundle bundle = new Bundle();
                    // The list sent back is the same instance that was read from the intent.
                    bundle.putStringArrayList("com.baidu.netdisA.RESULT", taskIds);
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
