package com.baidu.netdisA.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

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
 * 通过邀请链接入群: joins a group with the invite time, inviter uk and sign of the link, then
 * reloads the group list so the new group shows up. Code 1 on success, 2 when the server said
 * no.
 */
class JoinToGroupJob extends CloudP2PSyncJob {

    public JoinToGroupJob(Context context, Intent intent, ResultReceiver receiver, String userId,
            String accessToken) {
        super("JoinToGroupJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        // The launcher stores the inviter's uk under EXTRA_UK and the link sign under
        // EXTRA_INVITE_SIGN.
        final long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0L);
        final long inviteTime = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_INVITE_TIME", 0L);
        final long inviteUk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", 0L);
        final String inviteSign = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_INVITE_SIGN");
        try {
            final boolean joined = joinGroup(userId, accessToken, groupId, inviteTime, inviteUk, inviteSign);
            if (joined) {
                // Same path as ACTION_LIST_GROUPS without a receiver: stores the new group row.
                new ListGroupsJob(context, new Intent(), null, userId, accessToken).doRun();
            }
            if (receiver != null) {
                receiver.send(joined ? 1 : 2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

    /**
     * Key-store, TLS and JSON failures give false, reported as code 2.
     */
    boolean joinGroup(String bduss, String uid, long groupId, long inviteTime, long inviteUk, String inviteSign)
            throws RemoteException, IOException {
        try {
            return new CloudP2pApi(bduss, uid).joinGroup(groupId, inviteTime, inviteUk, inviteSign);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            return false;
        }
    }
}
