package com.baidu.netdisA.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.provider.FollowlistUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 取消关注: asks the server to stop following a user, then drops the user's row from the local
 * follow list. Code 1 on success, 2 when the server said no.
 */
class CancelFollowJob extends CloudP2PSyncJob {

    public CancelFollowJob(Context context, Intent intent, ResultReceiver receiver, String userId,
            String accessToken) {
        super("CancelFollowJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        // A missing extra gives 0, which is sent to the server as is.
        final long targetUk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", 0);
        try {
            final boolean cancelled = cancelFollow(userId, accessToken, targetUk);
            if (cancelled) {
                // The local follow row goes only after the server confirmed.
                context.getContentResolver().delete(FollowlistUris.followUri(userId), "uk=?",
                        new String[] {String.valueOf(targetUk)});
            }
            if (receiver != null) {
                receiver.send(cancelled ? 1 : 2, Bundle.EMPTY);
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
    boolean cancelFollow(String bduss, String uid, long targetUk) throws RemoteException, IOException {
        try {
            return new CloudP2pApi(bduss, uid).cancelFollow(targetUk);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            return false;
        }
    }
}
