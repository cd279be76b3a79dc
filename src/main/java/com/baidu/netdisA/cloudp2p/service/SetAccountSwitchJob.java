/*
 * Turns one account switch on or off on the server and reports the requested value back. doRun
 * reads the value and the switch type from the intent and calls setAccountSwitch. That method
 * calls CloudP2pApi.setSwitch with a fixed first argument of 0. On true the receiver gets code 1
 * with the requested value under RESULT, on false it gets code 2, and server or network errors go
 * through ServiceHelper.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class SetAccountSwitchJob extends CloudP2PSyncJob {

    public SetAccountSwitchJob(Context context, Intent intent, ResultReceiver receiver,
                               String bduss, String stoken) {
        super("SetAccountSwitchJob", context, intent, receiver, bduss, stoken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        // With neither extra present, the request enables the switch of type 256.
        boolean enable = intent.getBooleanExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_SWITCH",true);
        int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_SWITCH_TYPE", 256);

        try {
            if (setAccountSwitch(userId, accessToken, type, enable)) {
                if (receiver != null) {
                    Bundle result = new Bundle();
                    // RESULT holds the value that was requested, not one read back from the
                    // server.
                    result.putBoolean("com.baidu.netdisA.RESULT", enable);
                    receiver.send(1, result);
                }
            } else {
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

    /**
     * Key, keystore and JSON exceptions return false, so doRun reports them as code 2 rather than
     * through the error helpers.
     */
    boolean setAccountSwitch(String bduss, String stoken, int type, boolean enable) throws RemoteException, IOException {
        try {
            CloudP2pApi api = new CloudP2pApi(bduss, stoken);
            return api.setSwitch(0, enable, type);
        } catch (KeyManagementException | NoSuchAlgorithmException
                | KeyStoreException | UnrecoverableKeyException | JSONException e) {
        }
        return false;
    }

}
