/*
 * Syncs the user's group list into the content provider. Unless FORCE_REFRESH is set, the latest
 * stored creation time is sent with each request. Pages are fetched while each one returns a full
 * page of operations. All collected operations are applied in one call. If anything was written,
 * the groups URI is then notified and group messages are rebuilt through replaceGroupMessages.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class ListGroupsJob extends CloudP2PSyncJob {
    public ListGroupsJob(Context context, Intent intent, ResultReceiver receiver, final String userId,
                         final String accessToken) {
        super("ListGroupsJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Fetches one page of group operations through a new CloudP2pApi. Null means one of the five
     * caught key or JSON exceptions occurred, while RemoteException and IOException propagate.
     */
    ArrayList<ContentProviderOperation> fetchGroups(final String userId, final String accessToken, int pageStart,
                                                    int pageLimit, long ctimeMin, int type) throws RemoteException, IOException {
        ArrayList<ContentProviderOperation> respOps = null;

        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(userId, accessToken);
            respOps = cloudP2pApi.listGroups(pageStart, pageLimit, ctimeMin, type);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }

        return respOps;
    }

    @Override
    protected void doRun() {
        super.doRun();

        int pageStart = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_START", 0);
        int pageLimit = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_LIMIT", 100);
        int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 0);
        ArrayList<ContentProviderOperation> resultPair = null;
        long ctimeMin = 0;
        boolean isForceRefresh = intent.getBooleanExtra("com.baidu.netdisA.FORCE_REFRESH", false);
        // ctimeMin stays 0 on a forced refresh. Otherwise it comes from queryLatestCtime and is
        // sent with every page request.
        if (!isForceRefresh) {
            CloudP2PProviderHelper providerHelper = new CloudP2PProviderHelper(userId);
            ctimeMin = providerHelper.queryLatestCtime(context);
        }
        ArrayList<ContentProviderOperation> respOps = new ArrayList<ContentProviderOperation>();

        try {
            do {
                resultPair = fetchGroups(userId, accessToken, pageStart, pageLimit, ctimeMin, type);

                if (resultPair == null) {
                    break;
                }

                pageStart += pageLimit;


                respOps.addAll(resultPair);
            } while (resultPair.size() >= pageLimit);
            if (type == 0) {
                if (ctimeMin == 0) {
                    // For type 0 with ctimeMin 0, an update setting is_banded to 1 on the user's
                    // groups URI, with no selection, is placed first so that the fetched
                    // operations run after it.
                    respOps.add(0, ContentProviderOperation.newUpdate(GroupUris.groupsUriWithoutNotify(userId))
                            .withValue("is_banded", 1).build());
                }

            }
            // Runs even when the loop stopped on a null page, so pages fetched before the failure
            // are still written.
            applyOperations(context, respOps);

            if (respOps.size() > 0) {
                ContentResolver contentResolver = context.getContentResolver();
                final Uri groupUri = GroupUris.groupsUri(userId);
                // The false argument means the change is not requested to sync to the network.
                contentResolver.notifyChange(groupUri, null, false);
                CloudP2PProviderHelper providerHelper = new CloudP2PProviderHelper(userId);
                providerHelper.replaceGroupMessages(context, null);
            }

            if (receiver == null)
                return;

            // The result code depends only on the last fetch: 1 when it succeeded, 2 when it
            // returned null, even if earlier pages were written.
            if (resultPair != null) {
                Bundle bundle = new Bundle();
                receiver.send(1, bundle);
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
