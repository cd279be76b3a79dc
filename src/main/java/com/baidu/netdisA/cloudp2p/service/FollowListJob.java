/*
 * Downloads the follow list page by page, writes it to the local provider in one batch, and tells
 * the ResultReceiver whether this worked. requestFollowPage returns a pair of a continue flag and
 * that page's provider operations. doRun keeps requesting while the flag is true and collects
 * every page's operations before applying any of them.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class FollowListJob extends CloudP2PSyncJob {

    public FollowListJob(Context context, Intent intent, ResultReceiver receiver, String userId,
                            String bduss) {
        super("GetFollowListJob", context, intent, receiver, userId, bduss);
    }

    /**
     * Security setup and JSON errors give null, the same value doRun uses for network and server
     * failures, so every kind of failure ends the job the same way.
     */
    Pair<Boolean, ArrayList<ContentProviderOperation>> requestFollowPage(String userId,
                                String bduss, int start, int pullCount) throws IOException, RemoteException {
        try {
            CloudP2pApi api = new CloudP2pApi(userId, bduss);
            return api.getFollowList(start, pullCount);
        } catch (KeyManagementException e) {
            return null;
        } catch (UnrecoverableKeyException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (KeyStoreException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected void doRun() {
        super.doRun();
        int start = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_START", 0);
        // start is an offset that grows by pullCount with each request: 0, 20, 40 and so on with
        // the default limit of 20.
        int pullCount = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_LIMIT", 20);
        ArrayList<ContentProviderOperation> operations
                    = new ArrayList<ContentProviderOperation>();
        Pair<Boolean, ArrayList<ContentProviderOperation>> result = null;
        do {
            try {
                result = requestFollowPage(userId, accessToken, start, pullCount);
            } catch (RemoteException e) {
                e.getMessage();
                result = null;
            } catch (IOException e) {
                e.getMessage();
                result = null;
            }
            // start advances even after a failed request, but the loop exits in that case anyway.
            start += pullCount;
            if (result != null) {
                operations.addAll(result.second);
            }
        } while (result != null && result.first);
        if (result != null) {
            applyOperations(context, operations);
            if (receiver != null) {
                Bundle bundle = new Bundle();
                // The loop ends with a non-null result only when its flag is false, so RESULT
                // always carries false here.
                bundle.putBoolean("com.baidu.netdisA.RESULT", result.first);
                receiver.send(1, bundle);
            }
        } else if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        }
}
