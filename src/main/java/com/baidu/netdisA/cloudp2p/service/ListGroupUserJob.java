/*
 * Replaces the locally stored member list of one group with the list fetched from the server in
 * pages. doRun calls fetchGroupUsers while the returned Boolean is true, advancing pageStart by
 * pageLimit each time. The collected operations are headed by a single delete of the old members
 * and applied together. Observers of the group's people URI are then notified once.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class ListGroupUserJob extends CloudP2PSyncJob {
    public ListGroupUserJob(Context context, Intent intent, ResultReceiver receiver, final String userId,
                            final String accessToken) {
        super("ListGroupUserJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Returns the more-pages flag and the operations for one page. It returns null when one of the
     * five caught key or JSON exceptions occurs, while RemoteException and IOException propagate.
     */
    Pair<Boolean, ArrayList<ContentProviderOperation>> fetchGroupUsers(String userId, String accessToken, long groupId,
                                                                       int pageStart, int pageLimit) throws RemoteException, IOException {
        Pair<Boolean, ArrayList<ContentProviderOperation>> pair = null;
        try {
            pair = new CloudP2pApi(userId, accessToken).listGroupUsers(groupId, pageStart, pageLimit);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return pair;
    }

    @Override
    protected void doRun() {
        super.doRun();

        int pageStart = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_START", 0);
        int pageLimit = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_LIMIT", 20);
        long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0);

        Uri deleteUri = GroupPeopleUris.buildPeopleUriWithoutNotify(groupId, userId);
        ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(deleteUri).build();

        Pair<Boolean, ArrayList<ContentProviderOperation>> resultPair = null;
        ArrayList<ContentProviderOperation> respOps = new ArrayList<ContentProviderOperation>();

        try {
            do {
                resultPair = fetchGroupUsers(userId, accessToken, groupId, pageStart, pageLimit);

                if (resultPair == null) {
                    break;
                }

                // With the defaults 0 and 20, successive requests use pageStart 0, 20, 40 and so
                // on.
                pageStart += pageLimit;

                // the old member list is cleared only once, before the first page is written
                if (deleteOp != null) {
                    // Added only after a page arrives, so a failing first fetch leaves the old
                    // members untouched. Index 0 puts it ahead of every insert.
                    respOps.add(0, deleteOp);
                    deleteOp = null;
                }

                respOps.addAll(resultPair.second);
            } while (resultPair.first);


            // resultPair holds only the last fetch. If a later page returns null, the earlier
            // pages are discarded and nothing, not even the delete, is written.
            if (resultPair != null && respOps.size() > 0) {
                applyOperations(context, respOps);

                context.getContentResolver().notifyChange(GroupPeopleUris.buildPeopleUri(groupId, userId), null);
            }

            if (receiver == null)
                return;

            // Success is judged by the last fetch alone: code 1 with an empty bundle when it
            // succeeded, otherwise code 2.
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
