/*
 * Turns a push channel on or off through the device push API for the given user and reports the
 * outcome to an optional ResultReceiver. doRun reads the switch state and channel type from the
 * intent and calls switchPush. It sends code 1 when that returns true and code 2 otherwise. When a
 * remote error or an I/O error occurs, it adds the remote error code or a network flag to the code
 * 2 bundle.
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

public class SwitchPushJob extends BaseJob {

    private final Intent intent;

    private final String userId;

    private final String token;

    private final ResultReceiver receiver;

    SwitchPushJob(final Intent intent, final String userId, final String token, final ResultReceiver receiver) {
        super("SwitchPushJob");
        this.intent = intent;
        this.userId = userId;
        this.token = token;
        this.receiver = receiver;
    }

    @Override
    protected void doRun() {
        try {
            // Missing extras fall back to a closed switch and type 1, so an intent without them
            // asks to turn type 1 off.
            final boolean ret = switchPush(intent.getBooleanExtra("com.baidu.netdisA.device.extra.EXTRA_SWITCH_PUSH_OPEN", false), intent.getIntExtra("com.baidu.netdisA.device.extra.EXTRA_SWITCH_PUSH_TYPE", 1));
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

    /**
     * Public, so it can be called outside doRun. It returns false for key store, TLS and JSON
     * failures but lets RemoteException and IOException through to the caller.
     */
    public boolean switchPush(final boolean open, final int type) throws RemoteException, IOException {
        boolean ret = false;
        try {
            ret = new DevicePushApi(userId, token).setChannelSwitch(open, type);
        } catch (UnrecoverableKeyException | KeyManagementException | NoSuchAlgorithmException | KeyStoreException | JSONException e) {
            // these failures are reported as an unsuccessful switch
        }
        return ret;
    }

}
