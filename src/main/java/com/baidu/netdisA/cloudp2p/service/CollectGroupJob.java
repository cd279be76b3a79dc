/*
 * Collects a group through the server's favoriteGroup call, using the group id and type taken from
 * the intent. On success it writes the type into the group row's is_save_to_contacts column
 * through the content resolver. It then sends 1 for success or 2 for a refused or failed call. A
 * RemoteException or IOException is routed to ServiceHelper's error or network-error result
 * instead.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentValues;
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

class CollectGroupJob extends CloudP2PSyncJob {
    public CollectGroupJob(Context context, Intent intent, ResultReceiver cb, String accessToken, String uid) {
        super("CollectGroupJob", context, intent, cb, accessToken, uid);
    }

    @Override
    protected void doRun() {
        super.doRun();

        // A missing group id becomes 0 and a missing type becomes 1; both are passed to the server
        // as is.
        long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0L);
        int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 1);

        try {
            boolean ret = collectGroup(userId, accessToken, groupId, type);
            // The local row is updated only after the server accepts, so a refused call leaves the
            // stored value unchanged.
            if (ret) {
                Uri uri = GroupUris.groupUri(groupId, userId);
                ContentValues cv = new ContentValues(1);

                cv.put("is_save_to_contacts", type);
                context.getContentResolver().update(uri, cv, null, null);
            }

            // With no receiver, the outcome is visible only through the content provider update.
            if (receiver != null) {

                if (ret) {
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
     * Key-store, TLS setup and JSON exceptions are caught here and return false. The caller then
     * reports code 2, not an error or network result.
     */
    boolean collectGroup(String uid, String accessToken, long groupId, int type) throws RemoteException, IOException {

        boolean ret = false;
        try {
            ret = new CloudP2pApi(uid, accessToken).favoriteGroup(groupId, type);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return ret;
    }
}
