/*
 * Marks group messages as read on the server in batches, then records in the local groups table
 * the last synced message id per group for each accepted batch. The constructor takes an optional
 * list; when it is null, doRun loads the unsynced group messages through CloudP2PProviderHelper.
 * Each batch of up to 10 goes to setAllGroupMsgRead and CloudP2pApi.makeGroupRead. Only the
 * batches that return true are written back, in one applyOperations call.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.Context;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.GroupMsgBean;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

class SetAllGroupMsgReadJob extends CloudP2PSyncJob {
    /**
     * Filled in doRun with the queried list when null, so a second run of the same job reuses that
     * list.
     */
    private ArrayList<GroupMsgBean> groupMsgs;
    public SetAllGroupMsgReadJob(Context context, String bduss, String stoken, ArrayList<GroupMsgBean> datas) {
        super("SetAllGroupMsgReadJob", context, null, null, bduss, stoken);
        this.groupMsgs = datas;
    }

    /**
     * Returns false on key, keystore or JSON exceptions, so that batch is skipped and the loop
     * moves on.
     */
    boolean setAllGroupMsgRead(String bduss, String stoken, List<GroupMsgBean> unmarkedGroupMsgs) throws RemoteException, IOException {
        try {
            CloudP2pApi api = new CloudP2pApi(bduss, stoken);
            return api.makeGroupRead(unmarkedGroupMsgs);
        } catch (KeyManagementException | NoSuchAlgorithmException
                | KeyStoreException | UnrecoverableKeyException | JSONException e) {
        }
        return false;
    }

    @Override
    protected void doRun() {
        super.doRun();
        if(groupMsgs == null) {
            CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userId);
            groupMsgs = helper.queryUnsyncedGroupMessages(context);
        }
        // Example: 23 messages give batches [0,10), [10,20) and [20,23). from is index*max and
        // actual is min(remaining, 10), so the last batch shrinks to the 3 that are left. An empty
        // list skips the loop, and an empty operation list is applied.
        int remaining = groupMsgs.size();
        int max = 10;
        int from, index = 0;
        ArrayList<GroupMsgBean> alreadyMarked = new ArrayList<GroupMsgBean>();
        try {
            while (remaining > 0) {
                from = index * max;
                int actual = Math.min(remaining, max);
                index++;
                List<GroupMsgBean> toHandle = groupMsgs.subList(from, from + actual);
                // A batch that returns false is left out of alreadyMarked, and remaining still
                // drops by its size.
                if (setAllGroupMsgRead(userId, accessToken, toHandle)) {
                    alreadyMarked.addAll(toHandle);
                }
                remaining = remaining - actual;
            }

            // Store the last synced message id of each marked group
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (GroupMsgBean markedGoupMsg : alreadyMarked) {
                // One insert per marked message, in list order, so a group with several marked
                // messages gets several inserts.
                operations.add(ContentProviderOperation
                        .newInsert(GroupUris.groupsUri(userId))
                        .withValue("group_id", markedGoupMsg.mGroupId)
                        .withValue("last_sync_msg_id", markedGoupMsg.mMsgId)
                        .build());
            }
            applyOperations(context, operations);
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);

        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }

    }
}
