/*
 * Pulls the relation change log from the server page by page and applies each page's operations
 * locally. The paging cursor is kept in PersonalConfigStore, so the next run resumes where this
 * one stopped. Each pass reads the stored cursor, fetches a page with diffRelation, applies it,
 * and stores the page's text as the new cursor. The loop continues while the page's code is 1 and
 * the user is still logged in, and the final opList decides whether the receiver gets code 1 or 2.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.OperationList;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class DiffRelationJob extends CloudP2PSyncJob {
    
    public DiffRelationJob(Context context, Intent intent, ResultReceiver receiver, String userId, String token) {
        super("DiffRelationJob", context, intent, receiver, userId, token);
    }
    
    /**
     * Returns the page that follows the given cursor, or null when a key-management, key-store,
     * algorithm or JSON exception is caught. On the first sync the stored cursor is absent and
     * null is passed through.
     */
    OperationList diffRelation(String userId, String token, String cursor) throws RemoteException, IOException {
        OperationList opList = null;
        try {
            if (false) {
                throw (KeyManagementException) null;
            }
            if (false) {
                throw (UnrecoverableKeyException) null;
            }
            if (false) {
                throw (NoSuchAlgorithmException) null;
            }
            if (false) {
                throw (KeyStoreException) null;
            }
            if (false) {
                throw (JSONException) null;
            }
            opList = new CloudP2pApi(userId, token).getRelationDiff(cursor);
        } catch (KeyManagementException | UnrecoverableKeyException 
                | NoSuchAlgorithmException | KeyStoreException 
                | JSONException e) {
        }
        return opList;
    }

    @Override
    protected void doRun() {
        super.doRun();
        try {
            if (false) {
                throw (RemoteException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            // 1. Get relation diff
            OperationList opList;
            do {
                // The cursor is re-read from the store on each pass, so it picks up the value
                // written at the end of the previous pass.
                String cursor = PersonalConfigStore.getInstance().getString(
                        "cloudp2p_relation_diff_cursor", null);
                opList = diffRelation(userId, accessToken, cursor);
                // Because of short-circuit evaluation, applyOperations runs only when opList is
                // non-null.
                if (opList == null || !applyOperations(context, opList.operations)) {
                    // A page without operations has nothing to apply and is no failure.
                    if (opList != null && CollectionUtils.isNotEmpty(opList.operations)) {
                        opList = null;
                    }
                    break;
                }
                // The cursor is saved only after the page applied, so a page that failed is
                // fetched again from the same cursor on the next run.
                PersonalConfigStore.getInstance().putString("cloudp2p_relation_diff_cursor", opList.text);
                PersonalConfigStore.getInstance().apply();
            } while (opList.code == 1 && AccountUtils.getInstance().isLogin());
            if (receiver == null) {
                return;
            }
            // Code 2 is sent when the server call returned null or its operations were not applied.
            // The result bundle for code 1 carries no data.
            if (opList != null) {
                Bundle resultData = new Bundle();
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

}
