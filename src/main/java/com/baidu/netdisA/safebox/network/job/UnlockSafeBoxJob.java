/*
 * Unlocks the safe box with a password plus an optional image token and code, and hands the
 * server's response to the receiver. doRun calls unlock; network and server errors are reported
 * and end the task, a null response sends code 2, and any other response is parcelled into a
 * Bundle under the key com.baidu.netdisA.RESULT and sent with code 1.
 */
package com.baidu.netdisA.safebox.network.job;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.base.service.ServiceTask;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.safebox.network.SafeBoxApi;
import com.baidu.netdisA.safebox.network.mode.UnLockSafeBoxResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class UnlockSafeBoxJob extends ServiceTask {
    private final String password;
    /**
     * Passed unchanged to SafeBoxApi.unlock as imageToken and imageCode.
     */
    private final String token;
    private final String vcode;

    public UnlockSafeBoxJob(ServiceParams serviceParams, String password, String token, String vcode) {
        super("UnlockSafeBoxJob", serviceParams);
        this.password = password;
        this.token = token;
        this.vcode = vcode;
    }

    @Override
    protected void doRun() {
        UnLockSafeBoxResponse result = null;
        try {
            result = unlock(password, token, vcode);
        } catch (IOException e) {
            e.getMessage();
            ServiceHelper.sendNetworkError(receiver);
            return;
        } catch (RemoteException e) {
            e.getMessage();
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        }
        if (receiver != null) {
            // Any non-null response is sent as code 1 without checking its fields, so the receiver
            // must inspect the parcelled response itself.
            if (result == null) {
                receiver.send(2, Bundle.EMPTY);
            } else {
                Bundle resultBundle = new Bundle();
                resultBundle.putParcelable("com.baidu.netdisA.RESULT", result);
                receiver.send(1, resultBundle);
            }
        }
    }

    /**
     * Returns null when SafeBoxApi cannot be built or the reply is not valid JSON, which doRun
     * reports as code 2.
     */
    private UnLockSafeBoxResponse unlock(String transpass, String imageToken, String imageCode)
            throws IOException, RemoteException {
        try {
            SafeBoxApi boxApi = new SafeBoxApi(bduss, uid);
            return boxApi.unlock(transpass, imageToken, imageCode);
        } catch (JSONException e) {
            e.getMessage();
        } catch (KeyManagementException e) {
            e.getMessage();
        } catch (UnrecoverableKeyException e) {
            e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (KeyStoreException e) {
            e.getMessage();
        }
        return null;
    }
}
