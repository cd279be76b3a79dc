package com.baidu.netdisA.cloudp2p.service;

import android.content.ContentProviderOperation;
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
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 检查关系: asks the server for the follow relation of the given users (a long[] under
 * EXTRA_RECEIVER, as sendSystemMessage passes uks) and stores it. Code 1 once the relation rows
 * were written, 2 otherwise.
 */
class CheckRelationJob extends CloudP2PSyncJob {

    public CheckRelationJob(Context context, Intent intent, ResultReceiver receiver, String userId,
            String accessToken) {
        super("CheckRelationJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        final long[] uks = intent.getLongArrayExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_RECEIVER");
        try {
            final ArrayList<ContentProviderOperation> operations = checkRelations(userId, accessToken, uks);
            final boolean stored = applyOperations(context, operations);
            if (receiver != null) {
                receiver.send(stored ? 1 : 2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

    /**
     * Null for no uks (no request is made) and for key-store, TLS or JSON failures.
     */
    ArrayList<ContentProviderOperation> checkRelations(String bduss, String uid, long[] uks)
            throws RemoteException, IOException {
        try {
            return new CloudP2pApi(bduss, uid).checkRelations(uks);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            return null;
        }
    }
}
