package com.baidu.netdisA.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 取消分享: cancels the files shared with one user. The launcher puts the other side's uk under
 * EXTRA_UK, the operation type under EXTRA_TYPE and the message ids under EXTRA_MSGS_ID. After a
 * confirmed cancel of given messages their local file rows get status 4 (cancelled).
 */
class CancelShareJob extends CloudP2PSyncJob {

    public CancelShareJob(Context context, Intent intent, ResultReceiver receiver, String userId,
            String accessToken) {
        super("CancelShareJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        final long toUk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", 0);
        final int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 0);
        final long[] msgIds = intent.getLongArrayExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSGS_ID");
        // Type 0 cancels by message id and needs the ids; without them nothing is asked.
        if (type == 0 && (msgIds == null || msgIds.length == 0)) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }
        try {
            final boolean cancelled = cancelShare(userId, accessToken, toUk, type, msgIds);
            if (cancelled && msgIds != null && msgIds.length > 0) {
                ArrayList<ContentProviderOperation> operations = new CloudP2PProviderHelper(userId)
                        .buildStatusUpdateOperations(toUk, userId, msgIds);
                applyOperations(context, operations);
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
    boolean cancelShare(String bduss, String uid, long toUk, int type, long[] msgIds)
            throws RemoteException, IOException {
        try {
            return new CloudP2pApi(bduss, uid).cancelShare(toUk, type, msgIds);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            return false;
        }
    }
}
