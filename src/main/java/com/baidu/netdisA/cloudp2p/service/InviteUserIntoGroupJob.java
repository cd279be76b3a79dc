/*
 * Runs as a service job: doRun reads the group id, asks requestInviteLink for the link and turns
 * the outcome into one receiver answer. The server and network exceptions that requestInviteLink
 * lets through are reported through ServiceHelper instead.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 邀请入群: asks the server for the join link of a group. Code 1 carries the link under RESULT,
 * code 2 means no link came back.
 */
class InviteUserIntoGroupJob extends CloudP2PSyncJob {

    public InviteUserIntoGroupJob(Context context, Intent intent, ResultReceiver receiver, String userId,
            String accessToken) {
        super("InviteUserIntoGroupJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        // A missing extra reads as 0.
        final long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0L);
        try {
            final String link = requestInviteLink(userId, accessToken, groupId);
            // Without a receiver the link is still requested, then dropped.
            if (receiver != null) {
                // TextUtils.isEmpty covers both null, from a swallowed failure, and an empty
                // string, so both answer code 2.
                if (!TextUtils.isEmpty(link)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.baidu.netdisA.RESULT", link);
                    receiver.send(1, bundle);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            // Server-side errors reach the receiver through ServiceHelper and not as code 2.
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

    /**
     * Null for group 0 (no request is made) and for key-store, TLS or JSON failures.
     */
    String requestInviteLink(String bduss, String uid, long groupId) throws RemoteException, IOException {
        try {
            return new CloudP2pApi(bduss, uid).getGroupInviteCode(groupId);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            return null;
        }
    }
}
