/*
 * Sends a new group name card to the server for one group and reports the outcome to the
 * ResultReceiver. doRun reads the group id and card text from the intent and calls
 * modifyGroupNameCard. A RemoteException or IOException from that call becomes an error or
 * network-error result through ServiceHelper.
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

/**
 * 修改群名片
 */
class ModifyGroupNameCardJob extends CloudP2PSyncJob {
    public ModifyGroupNameCardJob(Context context, Intent intent, ResultReceiver receiver, String userId, String accessToken) {
        super("ModifyGroupNameCardJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        // A missing group id defaults to 0 and a missing name card to null. Both are passed on
        // without checks.
        long gid = intent.getLongExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0L);
        String namecard = intent.getStringExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_NAME_CARD");

        try {
            // No local data changes here. The receiver gets 1 on success and 2 otherwise, and
            // thrown errors go through ServiceHelper.
            boolean result = modifyGroupNameCard(userId, accessToken, gid, namecard);
            if (receiver != null) {
                if (result) {
                    receiver.send(1, Bundle.EMPTY);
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

    /**
     * Returns true whenever modifyNameCard returns without throwing, since its return value is not
     * read. Security and JSON exceptions give false, and RemoteException and IOException propagate
     * to doRun.
     */
    boolean modifyGroupNameCard(String userId, String accessToken, long gid, String namecard)
            throws RemoteException, IOException {
        boolean ret;
        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(userId, accessToken);
            cloudP2pApi.modifyNameCard(gid, namecard);
            ret = true;
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | JSONException e) {
            ret = false;
        }
        return ret;
    }
}
