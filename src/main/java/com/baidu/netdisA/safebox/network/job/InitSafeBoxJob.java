/*
 * Sets up the safe box with a password, then unlocks it with the same password, and reports to the
 * receiver. doRun calls initSafeBox, which reports network and server errors and stops; otherwise
 * it tries unlockSafeBox, ignoring its outcome, and sends code 1 if setup returned true or code 2
 * if not.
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

public class InitSafeBoxJob extends ServiceTask {
    private final String password;

    public InitSafeBoxJob(ServiceParams serviceParams, String password) {
        super("InitSafeBoxJob", serviceParams);
        this.password = password;
    }

    @Override
    protected void doRun() {
        boolean result = false;
        try {
            // Key-store and JSON failures inside initSafeBox arrive here as false, not as an
            // exception.
            result = initSafeBox();
        } catch (IOException e) {
            e.getMessage();
            ServiceHelper.sendNetworkError(receiver);
            return;
        } catch (RemoteException e) {
            e.getMessage();
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        }

        try {
            // The unlock is attempted even when setup returned false, and neither its response nor
            // its errors change the code sent below.
            unlockSafeBox();
        } catch (IOException e) {
            e.getMessage();
        } catch (RemoteException e) {
            e.getMessage();
        }

        if (receiver != null) {
            if (result) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * Returns the API's answer, or false when SafeBoxApi cannot be built or the reply cannot be
     * read as JSON.
     */
    private boolean initSafeBox() throws IOException, RemoteException {
        try {
            SafeBoxApi boxApi = new SafeBoxApi(bduss, uid);
            return boxApi.initSafeBox(password);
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
        return false;
    }

    /**
     * Unlocks with the setup password and no image token or code; returns null on key-store or
     * JSON errors.
     */
    private UnLockSafeBoxResponse unlockSafeBox() throws IOException, RemoteException {
        UnLockSafeBoxResponse unLockSafeBoxResponse = null;
        try {
            SafeBoxApi boxApi = new SafeBoxApi(bduss, uid);
            unLockSafeBoxResponse = boxApi.unlock(password, null, null);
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
        return unLockSafeBoxResponse;
    }
}
