/*
 * Runs the app activation report as a background job and answers an optional ResultReceiver. Code
 * 1 comes after the flag is committed, and code 2 comes on JSON or security failures. Remote and
 * network errors are passed to ServiceHelper instead.
 */
package com.baidu.netdisA.statistics.activation;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.statistics.activation.io.ActivationApi;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;

/**
 * Reports the activation of the installed app once: after the server accepts it KEY_IS_ACTIVITED
 * is set, and ActivationService sends no more.
 */
class ActivateAppJob extends BaseJob {
    private final ResultReceiver receiver;

    ActivateAppJob(ResultReceiver receiver) {
        super("ActivateAppJob");
        this.receiver = receiver;
    }

    @Override
    protected void doRun() {
        try {
            new ActivationApi(null, null).reportUser("ANDROID_ACTIVATE", null, null, null);
            // The flag is written only after reportUser returns without throwing, so any failed
            // attempt leaves it unset.
            ConfigStore.getInstance().putBoolean("KEY_IS_ACTIVITED", true);
            ConfigStore.getInstance().commit();
            // The receiver may be null when the caller wants no reply; every reply path checks it.
            if (receiver != null) {
                receiver.send(1, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        } catch (JSONException e) {
            sendFailed();
        } catch (GeneralSecurityException e) {
            sendFailed();
        }
    }

    private void sendFailed() {
        if (receiver != null) {
            receiver.send(2, Bundle.EMPTY);
        }
    }
}
