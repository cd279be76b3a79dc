/*
 * Reads a switch type from the job's intent, asks CloudP2pApi for that account switch, and reports
 * the outcome to the ResultReceiver. queryAccountSwitch packs the outcome into a pair: the first
 * value says whether the query completed, and the second holds the switch state. doRun turns that
 * pair into result code 1 with the boolean, or code 2 without one, while RemoteException and
 * IOException are handed to ServiceHelper.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 获取账号开关的Job
 */
class AccountSwitchJob extends CloudP2PSyncJob {

    /**
     * constructor
     */
    public AccountSwitchJob(Context context, Intent intent, ResultReceiver receiver,
            String userId, String accessToken) {
        super("GetAccountSwitchJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * 获取账号开关的命令
     */
    Pair<Boolean, Boolean> queryAccountSwitch(String userI, String accessToken, int switchType)
            throws RemoteException, IOException {
        Pair<Boolean, Boolean> result;
        try {
            CloudP2pApi api = new CloudP2pApi(userI, accessToken);
            // A stored value of 0 gives (true, false), and any other value, such as 1 or -1, gives
            // (true, true).
            if (api.getAccountSwitch(switchType, 0).getAccountSet(switchType) == 0) {
                result = new Pair<Boolean, Boolean>(true, false);
            } else {
                result = new Pair<Boolean, Boolean>(true, true);
            }
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            // Key-store, SSL and JSON failures become (false, false), so the caller sends code 2
            // instead of an error result.
            result = new Pair<Boolean, Boolean>(false, false);
        }
        return result;
    }

    @Override
    protected void doRun() {
        super.doRun();
        // Falls back to 256 when the intent has no switch type.
        int switchType = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_SWITCH_TYPE",
                256);
        try {
            Pair<Boolean, Boolean> result = queryAccountSwitch(userId, accessToken, switchType);
            if (receiver != null) {
                // A false first value means the query did not complete, so no switch value is
                // sent.
                if (result.first) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("com.baidu.netdisA.RESULT", result.second);
                    receiver.send(1, bundle);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }
}
