/*
 * Fetches message info for expired-image messages from the server in slices of at most 20 IDs and
 * stores the returned provider operations locally. doRun reads a group ID and an
 * ExpiredImageMessages parcel from the intent and picks batch type 2 when group messages exist,
 * else type 1. It then hands each slice to buildBatchOperations and applies the result with
 * applyOperations before moving to the next slice. A null result stops the run and sends code 2,
 * finishing every slice sends code 1, and remote or network exceptions are routed through
 * CloudP2pServiceLauncher.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.expiredimage.ExpiredImageMessages;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

class BatchListMsgFilesJob extends CloudP2PSyncJob {

    public BatchListMsgFilesJob(Context context, Intent intent, ResultReceiver receiver, String userId,
            String accessToken) {
        super("BatchListMsgFilesJob", context, intent, receiver, userId, accessToken);

    }

    /**
     * Key-store, TLS-setup and JSON exceptions are swallowed here and turn into a null return,
     * which doRun treats as failure; RemoteException and IOException still propagate to doRun's
     * handlers.
     */
    ArrayList<ContentProviderOperation> buildBatchOperations(String userId,
            String accessToken, int type, long groupId, List<String> sentMessages, List<String> recivedMessages)
            throws RemoteException, IOException {
        try {
            return new CloudP2pApi(userId, accessToken).listMsgInfoBatch(type, groupId, sentMessages, recivedMessages);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    protected void doRun() {
        super.doRun();
        long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0);
        ExpiredImageMessages expiredImage = intent.getParcelableExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSGS_ID");
        // Type 2 uses only the group list; type 1 pairs slices of the sent and received lists in
        // the same request.
        int batchType = expiredImage.getGroupMessages().isEmpty() ? 1 : 2;
        CloudP2pServiceLauncher cloudP2pServiceLauncher = new CloudP2pServiceLauncher();
        try {
            if (batchType == 2) {
                int size = expiredImage.getGroupMessages().size();
                // Slices advance by 20 and are capped at size, e.g. size 45 gives [0,20), [20,40)
                // and [40,45).
                for (int i = 0; i < size; i += 20) {
                    int to = Math.min(i + 20, size);
                    List<String> sentMessages = expiredImage.getGroupMessages().subList(i, to);
                    // Group batches carry no received list, so null is passed for it.
                    List<String> reMessages = null;
                    ArrayList<ContentProviderOperation> operations = buildBatchOperations(userId,
                            accessToken, batchType, groupId, sentMessages, reMessages);
                    // A failed slice aborts the whole run, but slices applied earlier stay in the
                    // store.
                    if (operations == null) {
                        if (receiver != null) {
                            receiver.send(2, Bundle.EMPTY);
                        }
                        return;
                    }
                    applyOperations(context, operations);
                }
            } else {
                int sentSize = expiredImage.getSentMessages().size();
                int reSize = expiredImage.getReceivedMessages().size();
                // Keeps looping while either list still has items, so the shorter list contributes
                // empty sublists on later passes.
                for (int i = 0; i < sentSize || i < reSize; i += 20) {
                    // Clamping keeps from <= to <= size so subList cannot throw, e.g. sentSize 5
                    // and i 20 give from 5 and to 5, an empty list.
                    int from = Math.min(i, sentSize);
                    int to = Math.min(i + 20, sentSize);
                    to = to < from ? from : to;
                    List<String> sentMessages = expiredImage.getSentMessages().subList(from,
                            to);
                    from = Math.min(i, reSize);
                    to = Math.min(i + 20, reSize);
                    to = to < from ? from : to;
                    List<String> reMessages = expiredImage.getReceivedMessages().subList(from,
                            to);
                    ArrayList<ContentProviderOperation> operations = buildBatchOperations(userId,
                            accessToken, batchType, groupId, sentMessages, reMessages);
                    if (operations == null) {
                        if (receiver != null) {
                            receiver.send(2, Bundle.EMPTY);
                        }
                        return;
                    }

                    applyOperations(context, operations);
                }
            }
            // Success is reported only after every slice was applied; with no receiver the outcome
            // is dropped.
            if (receiver != null) {
                Bundle result = new Bundle();
                receiver.send(1, result);
            }

        } catch (RemoteException e) {
            CloudP2pServiceLauncher.sendErrorResult(e, receiver);
        } catch (IOException e) {
            CloudP2pServiceLauncher.sendNetworkError(receiver);
        }
    }
}
