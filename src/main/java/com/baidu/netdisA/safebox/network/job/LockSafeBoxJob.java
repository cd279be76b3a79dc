/*
 * Locks the safe box on the server and reports to the receiver: IOException goes out as a network
 * error, the kernel RemoteException as an error result, and otherwise code 1 when lockSafeBox
 * returns true and code 2 when it returns false.
 */
package com.baidu.netdisA.safebox.network.job;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.base.service.ServiceTask;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.safebox.network.SafeBoxApi;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class LockSafeBoxJob extends ServiceTask {
    public LockSafeBoxJob(ServiceParams serviceParams) {
        super("LockSafeBoxJob", serviceParams);
    }

    @Override
    protected void doRun() {
        boolean result = false;
        try {
            result = lockSafeBox();
        } catch (IOException e) {
            e.getMessage();
            ServiceHelper.sendNetworkError(receiver);
            return;
        } catch (RemoteException e) {
            e.getMessage();
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        }

        // No message is sent when the task has no receiver.
        if (receiver != null) {
            if (result) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * Key-store failures while building SafeBoxApi and JSON errors are swallowed and become false,
     * so the receiver sees them as code 2.
     */
    private boolean lockSafeBox() throws IOException, RemoteException {
        try {
            SafeBoxApi boxApi = new SafeBoxApi(bduss, uid);
            return boxApi.lockSafeBox();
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
}
