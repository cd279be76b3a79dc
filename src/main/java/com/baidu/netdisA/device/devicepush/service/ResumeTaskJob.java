/*
 * Asks the device push API to resume the task ids carried in the intent, then reports the outcome
 * to an optional ResultReceiver. doRun reads the id list and calls resumeTasks. It sends code 1
 * when that returns true and code 2 otherwise. A remote error adds its error code to the code 2
 * bundle, and an I/O error adds a network flag instead.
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

public class ResumeTaskJob extends BaseJob {

    private final Intent intent;

    private final String userId;

    private final String token;

    private final ResultReceiver receiver;

    ResumeTaskJob(final Intent intent, final String userId, final String token, final ResultReceiver receiver) {
        super("ResumeTaskJob");
        this.intent = intent;
        this.userId = userId;
        this.token = token;
        this.receiver = receiver;
    }

    /**
     * Key store, TLS setup and JSON failures are swallowed and give false, so the caller sees them
     * as a plain failure with an empty bundle. Only RemoteException and IOException escape to
     * doRun.
     */
    private boolean resumeTasks(final ArrayList<String> taskIds) throws RemoteException, IOException {
        boolean ret = false;
        try {
            ret = new DevicePushApi(userId, token).resumeCommands(taskIds);
        } catch (UnrecoverableKeyException | KeyManagementException | NoSuchAlgorithmException | KeyStoreException | JSONException e) {
            // these failures are reported as an unsuccessful resume
        }
        return ret;
    }

    @Override
    protected void doRun() {
        try {
            final boolean ret = resumeTasks(intent
                    .getStringArrayListExtra("com.baidu.netdisA.device.extra.EXTRA_TASK_IDS"));
            // With no receiver the request is still made, but its outcome is dropped.
            if (null != receiver) {
                if (ret) {
                    receiver.send(1, Bundle.EMPTY);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (final com.baidu.netdisA.kernel.net.exception.RemoteException e) {
            if (null != receiver) {
                final Bundle bundle = new Bundle();
                bundle.putInt("com.baidu.netdisA.ERROR", e.getErrorCode());
                receiver.send(2, bundle);
            }
        } catch (final IOException e) {
            if (null != receiver) {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
                receiver.send(2, bundle);
            }
        }
    }

}
