/*
 * Asks the server to block one user for the account in userId and reports the outcome to the
 * ResultReceiver. doRun reads the target id from the intent and calls blockRelation, which builds
 * a CloudP2pApi from the job's userId and accessToken and returns the boolean reply. Key-store,
 * TLS-setup and JSON exceptions are absorbed inside blockRelation, so doRun sees only false for
 * them, while RemoteException and IOException propagate to doRun's handlers.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 拉黑关系
 */
class BlockRelationJob extends CloudP2PSyncJob {

    public BlockRelationJob(Context context, Intent intent,
            ResultReceiver receiver, String userId, String accessToken) {
        super("BlockRelationJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Reads the target uk (0 when the extra is missing) and reports code 1 on success.
     * RemoteException goes to ServiceHelper.sendErrorResult and IOException to sendNetworkError.
     */
    @Override
    protected void doRun() {
        super.doRun();
        long buk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", 0);

        try {
            Boolean result = blockRelation(userId, accessToken, buk);
            if (receiver != null) {
                // false when the reply could not be read, as in UnblockRelationJob.
                if (result) {
                    // A positive reply is held back by half a second before code 1 is sent; a
                    // false reply sends code 2 at once.
                    SystemClock.sleep(500);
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
     * Returns false when any of the five caught security or JSON exceptions occurs, because result
     * keeps its initial value; a new CloudP2pApi is built on every call.
     */
    boolean blockRelation(String userId, String accessToken, long buk) throws RemoteException, IOException {
        boolean result = false;
        try {
            CloudP2pApi api = new CloudP2pApi(userId, accessToken);
            result = api.blockUser(buk);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return result;
    }

}
