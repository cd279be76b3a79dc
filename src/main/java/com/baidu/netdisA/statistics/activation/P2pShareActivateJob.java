/*
 * Sends the device's MAC address through ActivationApi.reportDevice in a background job and stores
 * the accepted state in ConfigStore. It answers the optional ResultReceiver with 1 when accepted
 * and 2 otherwise. Remote and network errors go to ServiceHelper instead.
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
 * Reports the p2p share activation of this device; once accepted KEY_P2PSHARE_IS_ACTIVIED is set
 * and the pending flag KEY_P2PSHARE_IS_NEED_SEND_ACTIVIED cleared.
 */
class P2pShareActivateJob extends BaseJob {
    private final ResultReceiver receiver;
    private final String macAddress;

    P2pShareActivateJob(ResultReceiver receiver, String macAddress) {
        super("P2pShareActivateJob");
        this.receiver = receiver;
        this.macAddress = macAddress;
    }

    @Override
    protected void doRun() {
        try {
            Boolean accepted = new ActivationApi(null, null).reportDevice(macAddress);
            // Boolean.TRUE.equals treats a null result like false. A null reply therefore sets no
            // flags and answers 2.
            if (Boolean.TRUE.equals(accepted)) {
                ConfigStore.getInstance().putBoolean("KEY_P2PSHARE_IS_ACTIVIED", true);
                ConfigStore.getInstance().putBoolean("KEY_P2PSHARE_IS_NEED_SEND_ACTIVIED", false);
                // A single commit writes both flags together.
                ConfigStore.getInstance().commit();
            }
            // The receiver also hears a refusal. Code 2 covers a false or null reply as well as
            // the JSON and security failures below.
            if (receiver != null) {
                receiver.send(Boolean.TRUE.equals(accepted) ? 1 : 2, Bundle.EMPTY);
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
