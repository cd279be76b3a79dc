/*
 * Deletes a group on the server and, when that succeeds, removes the group's local data through
 * its group URI, then reports the outcome to the optional receiver. deleteGroup wraps the API call
 * and maps key-management, key-store, algorithm and JSON exceptions to false. doRun treats false
 * as failure and sends code 2, while RemoteException and IOException go to the shared error
 * helpers.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class DeleteGroupJob extends CloudP2PSyncJob {

    public DeleteGroupJob(Context context, Intent intent, ResultReceiver receiver, String userId, String token) {
        super("DeleteGroupJob", context, intent, receiver, userId, token);
    }

    /**
     * Returns the server's success flag, or false when a key-management, key-store, algorithm or
     * JSON exception is caught.
     */
    boolean deleteGroup(String userId, String token, long gid) throws RemoteException, IOException {
        boolean success = false;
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
            success = new CloudP2pApi(userId, token).deleteGroup(gid);
        } catch (KeyManagementException | UnrecoverableKeyException 
                | NoSuchAlgorithmException | KeyStoreException 
                | JSONException e) {
        }
        return success;
    }

    @Override
    protected void doRun() {
        super.doRun();
        // An absent group id defaults to 0 and is sent to the server as is.
        long gid = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            boolean result = deleteGroup(userId, accessToken, gid);
            // Local rows are deleted only after the server reports success, so a failed server
            // call leaves the local group in place.
            if (result) {
                Uri uri = GroupUris.groupUri(gid, userId);
                context.getContentResolver().delete(uri, null, null);
            }
            if (receiver != null) {
                if (result) {
                    Bundle resultData = new Bundle();
                    // Code 1 carries the boolean under the RESULT key, and in this branch its
                    // value is always true.
                    resultData.putBoolean("com.baidu.netdisA.RESULT", result);
                    receiver.send(1, resultData);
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
