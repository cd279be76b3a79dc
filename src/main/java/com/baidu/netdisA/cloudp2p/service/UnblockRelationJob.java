/*
 * Removes a user, given by the uk extra, from the signed-in user's block list on the server, then
 * deletes the matching row from the local blacklist table after success. The receiver gets code 1
 * on success and 2 otherwise, and remote and network exceptions are reported through
 * ServiceHelper.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class UnblockRelationJob extends CloudP2PSyncJob {

    public UnblockRelationJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("UnblockRelationJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected void doRun() {
        super.doRun();
        // A missing extra yields 0, which is still sent to the server as the target.
        final long targetUk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", 0);
        try {
            final boolean unblock = unblockRelation(userId, accessToken, targetUk);
            // The local row is deleted only after the server confirms, so a failed call leaves the
            // local blacklist unchanged. The selection concatenates the numeric uk, matching rows
            // whose uk equals it.
            if (unblock) {
                context.getContentResolver().delete(PeopleUris.buildBlacklistUri(userId), "uk=" + targetUk, null);
            }

            if (receiver != null) {
                if (unblock) {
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
     * Key and JSON exceptions are caught here and leave the result false, so doRun reports code 2
     * without touching the local table.
     */
    boolean unblockRelation(String bduss, String uid, long targetUk) throws RemoteException, IOException {
        boolean res = false;
        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(bduss, uid);
            res = cloudP2pApi.unblockUser(targetUk);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return res;
    }

}
