/*
 * Syncs peer-to-peer messages, group member lists and the signed-in user's own profile from a
 * remote API into the local content provider, then broadcasts when something changed. Subclasses
 * drive the paging loops (syncMessages, syncGroupMessages, pollDiff). Each page comes back as a
 * SyncBatchState: its operations are applied in one batch, its per-key counts are merged for
 * notifications, and its pending group ids trigger a member fetch. The user id and access token
 * given at construction go into every API call and provider helper. Message paging resumes from a
 * last-ctime row in the provider, which queryLastCtime reads before the loop and updateLastCtime
 * rewrites after each page that wrote rows.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.constant.BanCodeUtil;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.GroupMsgBean;
import com.baidu.netdisA.cloudp2p.network.model.PollingQueryDiffResponse;
import com.baidu.netdisA.cloudp2p.network.model.SyncBatchState;
import com.baidu.netdisA.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.ConversationUris;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

abstract class CloudP2PSyncJob extends BaseJob {

    protected final String userId;

    protected final String accessToken;

    protected final Context context;

    protected final Intent intent;

    protected final ResultReceiver receiver;


    public CloudP2PSyncJob(String jobId, Context context, Intent intent, ResultReceiver receiver, String userId,
            String accessToken) {
        super(jobId);
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    /**
     * Reads the group id from the intent extra, using 0 if it is absent, then fetches that group's
     * member operations and applies them. The receiver, when given, gets code 1 if the batch
     * produced results and 2 otherwise.
     */
    private void fetchGroupInfo(String userId, String accessToken, ResultReceiver receiver, Intent intent)
            throws RemoteException, IOException {
        boolean result;
        long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0L);
        try {
            ArrayList<ContentProviderOperation> operations = requestOperations(userId, accessToken, groupId);
            result = applyOperations(context, operations);
        } catch (RemoteException e) {
            // On error code 2103 the group is flagged through setBanded before the exception is
            // rethrown. Callers still see the failure, so fetchGroupInfos skips its clearBanded
            // call for that group.
            if (2103 == e.getErrorCode()) {

                CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userId);
                helper.setBanded(context.getContentResolver(), userId, groupId);
            }
            throw e;
        }
        // return to client
        if (receiver != null) {
            // result is false when the operations were null or empty, or when the batch failed,
            // because applyOperations folds all of those into false.
            if (result) {
                receiver.send(1, new Bundle());
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * The profile is requested only while the account's uk is zero or negative. The
     * ACTION_GET_SELF_INFO broadcast goes out only when updateCloudUserInfo reports a change.
     * Remote and IO failures are swallowed, so doRun never fails because of this call.
     */
    private void fetchSelfInfo() {
        boolean isUpdated = false;
        long uk = AccountUtils.getInstance().getUk();
        try {
            if (0L >= uk) {
                Pair<ArrayList<ContentProviderOperation>, UserInfoBean> result = fetchUserInfo(userId, accessToken);
                if (result != null && result.first != null && result.second != null) {
                    isUpdated = AccountUtils.getInstance().updateCloudUserInfo(context,
                            result.second.toCloudUserInfoBean());
                    // The local account is updated before the provider rows are written, and the
                    // outcome of applying those rows does not affect the broadcast.
                    applyOperations(context, result.first);
                }
            }
            // notify cloud active
            if (isUpdated) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                        "com.baidu.netdisA.ACTION_GET_SELF_INFO"));
            }
        } catch (RemoteException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Pages through unread messages 20 at a time, starting from the stored last ctime for this
     * type. A page with fewer than 20 messages, or a failed request, ends the loop. For example,
     * pages of 20, 20 and 7 messages take three requests and return 47.
     */
    protected int syncMessages(String userId, String accessToken, long type, String token, boolean isGroupUnreadMsgs) {
        int total = 0;
        long lastTime = 0;
        SyncBatchState tempstate = null;
        ArrayList<ContentProviderOperation> operationlist = new ArrayList<ContentProviderOperation>();
        Map<Long, Integer> noticiationlist = new HashMap<Long, Integer>();
        CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userId);
        // query lasttime from db
        lastTime = queryLastCtime(userId, type);
        // handle data by page
        do {
            // query from server
            operationlist.clear();
            // Cleared before each request so that a failed request breaks the loop instead of
            // reprocessing the previous page.
            tempstate = null;
            try {
                // get response enity from server
                tempstate = requestMessagePage(userId, accessToken, lastTime, 20, type,
                        token, isGroupUnreadMsgs, true);
            } catch (RemoteException e) {
                e.getMessage();
            } catch (IOException e) {
                e.getMessage();
            }
            if (tempstate == null) {
                break;
            }
            // Counts, notification keys and operations accumulate across pages, but only the
            // current page's operations are applied on each pass.
            total += tempstate.count;
            operationlist.addAll(tempstate.operations);
            mergeCounts(noticiationlist, tempstate.uidIndexMap);
            // apply to messagedatabase
            applyOperations(context, operationlist);
            if (operationlist.size() > 0) {
                // The next page starts from the newest ctime found among stored messages rather
                // than from the response, and that value is also persisted for the next run.
                lastTime = updateLastCtime(userId, type);
            }
            // get group info
            fetchGroupInfos(helper, tempstate.pendingIds);
        } while (tempstate.count >= 20);

        // refresh conversation for p2p
        if (type > 0) {
            // A positive type means a single person was synced, so that person's conversation row
            // is rebuilt from their newest stored message.
            helper.refreshConversationFromLastMessage(context, PeopleUris.buildPersonUri(type, userId));
        }

        // notification
        if (!noticiationlist.isEmpty()) {
            // notify new message
            if (PersonalConfigStore.getInstance().getBoolean("cloudp2p_receiver_new_message", true)) {
                boolean ret = helper.updateNotificationCounts(context.getContentResolver(), noticiationlist, 0);
                if (ret) {
                    Intent msgIntent = new Intent("com.baidu.netdisA.ACTION_CLOUDP2P_NEW_MESSAGES_NOTIFICATION");
                    // Ordered broadcast delivered only to receivers that hold the named
                    // permission.
                    context.sendOrderedBroadcast(msgIntent, "com.baidu.netdisA.permission.BROADCAST");
                }
            }
        }

        return total;
    }

    /**
     * Loads the stored per-group state, then asks the server about groups in batches of at most
     * 10. If any batch returns at least 20 messages, another round runs on refreshed state. For
     * example, 23 groups are split into subLists [0,10), [10,20) and [20,23).
     */
    protected int syncGroupMessages(String userId, String token, long[] gids, String pagetoken, boolean pollservice)
            throws IOException {
        int ret = 0;
        boolean needhasmoredata = false;
        boolean notify = false;
        SyncBatchState tempstate = null;
        ArrayList<ContentProviderOperation> operationlist = new ArrayList<ContentProviderOperation>();
        Map<Long, Integer> noticiationlist = new HashMap<Long, Integer>();
        CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userId);
        // query msgs from db
        ArrayList<GroupMsgBean> msgs = helper.queryGroupMessages(context, gids);
        // handle data by page
        do {
            needhasmoredata = false;
            int index = 0;
            int probe = msgs.size();
            // query from server, a batch of groups at a time
            operationlist.clear();
            while (probe > 0) {
                List<GroupMsgBean> batchmsgs;
                // With probe at 3 on the last pass, batchsize is 3, so subList never runs past the
                // end of msgs.
                int batchsize = Math.min(probe, 10);
                batchmsgs = msgs.subList(index, index + batchsize);
                tempstate = null;
                try {
                    // get response enity from server
                    tempstate = requestGroupMessages(userId, token, batchmsgs, 0, pagetoken, pollservice);
                } catch (RemoteException e) {
                    e.getMessage();
                }
                // index and probe advance even when the request failed, so a failed batch is
                // skipped for this round rather than retried.
                index += 10;
                probe -= 10;
                // Only RemoteException is caught here. An IOException from any batch leaves the
                // method and skips the remaining batches and all notification steps.
                if (tempstate == null) {
                    continue;
                }
                operationlist.addAll(tempstate.operations);
                if (tempstate.count >= 20) {
                    needhasmoredata = true;
                }
                ret += tempstate.count;
                mergeCounts(noticiationlist, tempstate.uidIndexMap);
                // get group info
                fetchGroupInfos(helper, tempstate.pendingIds);
            }
            // apply to messagedatabase
            applyOperations(context, operationlist);
            // refresh msgs for the next batch looping
            if (!operationlist.isEmpty()) {
                notify = true;
                // State is re-read only when rows were written, so the next round asks from the
                // updated per-group positions.
                msgs = helper.replaceGroupMessages(context, gids);
            }
            // get data from server
        } while (needhasmoredata);


        // refresh conversation for group
        if (notify && gids != null && gids.length == 1 && gids[0] > 0L) {
            helper.refreshConversationFromLastMessage(context, GroupUris.groupUri(gids[0], userId));
        }

        // notification
        if (!noticiationlist.isEmpty()) {
            // notify new message
            if (PersonalConfigStore.getInstance().getBoolean("cloudp2p_receiver_new_message", true)) {
                boolean countsUpdated = helper.updateNotificationCounts(context.getContentResolver(), noticiationlist, 1);
                if (countsUpdated) {
                    Intent msgIntent = new Intent("com.baidu.netdisA.ACTION_CLOUDP2P_NEW_MESSAGES_NOTIFICATION");
                    context.sendOrderedBroadcast(msgIntent, "com.baidu.netdisA.permission.BROADCAST");
                }
            }
        }

        // The share_tips broadcast is sent whenever any round wrote operations, independent of the
        // notification preference.
        if (notify) {
            Intent intent = new Intent();
            intent.setAction("com.baidu.netdisA.action.share_tips");
            context.sendBroadcast(intent);
        }
        return ret;
    }

    /**
     * Reads the stored last-time row for a msg_type work mode. Returns 0 when there is no row or
     * reading throws, so the first sync starts from time 0.
     */
    protected long queryLastCtime(String userId, long ukToReceiver) {
        int workmode = 0;
        long ctime = 0;
        // The one receiver id compared here maps to msg_type 4. Every other value, including the
        // -1 used by pollDiff, maps to 0.
        if (ukToReceiver == 2890734439L) {
            workmode = 4;
        }
        // where
        StringBuilder where = new StringBuilder();
        where.append("msg_type").append("=").append(workmode);

        Cursor c = context.getContentResolver().query(PeopleMessageUris.buildLastTimeUri(userId), new String[] {"ctime"},
                where.toString(), null, null);

        try {
            if (CursorUtils.hasRow(c)) {
                ctime = c.getLong(0);
            }
        } catch (Exception e) {
            ctime = 0L;
        } finally {
            CursorUtils.closeQuietly(c);
        }

        return ctime;
    }

    /**
     * Returns null when TLS or key-store setup fails or JSON parsing fails. RemoteException and
     * IOException propagate to the caller.
     */
    Pair<ArrayList<ContentProviderOperation>, UserInfoBean> fetchUserInfo(String userId, String accessToken)
            throws RemoteException, IOException {
        Pair<ArrayList<ContentProviderOperation>, UserInfoBean> result = null;
        try {
            result = new CloudP2pApi(userId, accessToken).getSelfInfo();
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Asks the server what changed since three markers: the last message ctime (work mode 0) and
     * the group-list and group-message times from PersonalConfigStore, each defaulting to 0.
     */
    protected PollingQueryDiffResponse pollDiff(String userId) throws RemoteException {

        long ctime = queryLastCtime(userId, -1L);
        long grouplisttime = PersonalConfigStore.getInstance().getLong("cloudp2p_get_group_list_time", 0L);
        long groupmsgtime = PersonalConfigStore.getInstance().getLong("cloudp2p_get_group_msg_time", 0L);
        PollingQueryDiffResponse result = null;
        try {
            result = requestPollingDiff(userId, accessToken, ctime, grouplisttime, groupmsgtime);
        } catch (RemoteException e) {
            // Ban codes recognised by BanCodeUtil are rethrown to the caller. Other remote errors
            // and IO errors result in a null response.
            if (BanCodeUtil.isServerBanCode(e.getErrorCode())) {
                throw e;
            }
            e.getMessage();
        } catch (IOException e) {
            // ignore IOException
            e.getMessage();
        }
        return result;
    }

    /**
     * Same error handling as fetchUserInfo: setup and JSON failures give null, while remote and IO
     * errors propagate.
     */
    PollingQueryDiffResponse requestPollingDiff(String userId, String accessToken, long ctime, long grouplisttime,
            long groupmsgtime) throws RemoteException, IOException {
        PollingQueryDiffResponse result = null;
        try {
            result = new CloudP2pApi(userId, accessToken).pollQueryDiff(ctime, grouplisttime, groupmsgtime);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Setup and JSON failures give a null state. In that case, and for any non-negative type, the
     * loop below iterates an empty set and makes no extra requests.
     */
    SyncBatchState requestMessagePage(String userId, String accessToken, long lastTime, int pageSize, long type,
            String token, boolean isGroupUnreadMsgs, boolean pollservice) throws RemoteException, IOException {
        SyncBatchState tempstate = null;
        try {
            // get response enity from server
            tempstate = new CloudP2pApi(userId, accessToken).listUnreadMsgs(lastTime, pageSize, type, token,
                    isGroupUnreadMsgs, pollservice);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        // The builder makes one conversation row per page, from its last message, as the per-person
        // sync expects; a page of every sender's messages (type -1) would give its last sender alone a
        // row. So each sender with unread messages in the page is asked for his own page from the same
        // time, and the row the builder makes of it joins the page.
        for (long uk : type < 0 && tempstate != null ? tempstate.uidIndexMap.keySet() : Collections.<Long>emptySet()) {
            // Each call passes the sender's uk as the type, requesting one page of pageSize
            // messages from the same lastTime. Of its operations, only those on this user's
            // conversations uri are added to the combined page; the rest are discarded.
            SyncBatchState own = requestMessagePage(userId, accessToken, lastTime, pageSize, uk, token,
                    isGroupUnreadMsgs, pollservice);
            for (ContentProviderOperation operation : own == null ? Collections.<ContentProviderOperation>emptyList()
                    : own.operations) {
                if (operation.getUri().equals(ConversationUris.conversationsUri(userId))) {
                    tempstate.operations.add(operation);
                }
            }
        }
        return tempstate;
    }

    /**
     * syncGroupMessages always passes 0 as lastctime, so the per-group positions in batchmsgs
     * decide where each group resumes.
     */
    SyncBatchState requestGroupMessages(String userId, String accessToken, List<GroupMsgBean> batchmsgs,
            int lastctime, String pagetoken, boolean pollservice) throws RemoteException, IOException {
        SyncBatchState tempstate = null;
        try {
            // get response enity from server
            tempstate = new CloudP2pApi(userId, accessToken).batchListGroupMsgs(batchmsgs, lastctime, pagetoken,
                    pollservice);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return tempstate;
    }



    /**
     * The base job only refreshes the user's own profile.
     */
    @Override
    protected void doRun() {
        fetchSelfInfo();
    }

    /**
     * Ids of zero or below are skipped. Each remaining group is fetched with no receiver, and its
     * flag is cleared through clearBanded only when the fetch did not throw. Failures are
     * swallowed per id, so later ids are still processed.
     */
    protected void fetchGroupInfos(CloudP2PProviderHelper helper, Set<Long> ids) {
        for (Long id : ids) {
            if (id > 0) {
                try {
                    Intent intent = new Intent("com.baidu.netdisA.ACTION_GET_GROUP_INFO");
                    intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", id);
                    fetchGroupInfo(userId, accessToken, null, intent);
                    helper.clearBanded(context.getContentResolver(), userId, id);
                } catch (RemoteException e) {
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Adds each incoming count to any existing count for the same key, and a null incoming map
     * leaves the target unchanged. For example, {5:2} merged with {5:3, 7:1} gives {5:5, 7:1}.
     */
    protected void mergeCounts(Map<Long, Integer> countsMap, Map<Long, Integer> mergeCountsMap) {
        if (null != mergeCountsMap) {
            Set<Map.Entry<Long, Integer>> entries = mergeCountsMap.entrySet();
            for (Map.Entry<Long, Integer> entry : entries) {
                Long key = entry.getKey();
                Integer value = entry.getValue();
                if (countsMap.containsKey(key)) {
                    int count = countsMap.get(key);
                    countsMap.put(key, value + count);
                } else {
                    countsMap.put(key, value);
                }
            }
        }
    }

    /**
     * Applies every operation in one batch under the contract authority. Returns true only when
     * applyBatch returns at least one result; null or empty input and provider failures return
     * false.
     */
    protected boolean applyOperations(Context context, ArrayList<ContentProviderOperation> operations) {
        if (operations == null || operations.isEmpty()) {
            return false;
        }

        // batch insert
        ContentProviderResult[] result = null;
        try {
            result = context.getContentResolver().applyBatch(CloudP2PContract.authority, operations);
        } catch (android.os.RemoteException e) {
            result = null;
        } catch (OperationApplicationException e) {
            result = null;
        }

        return (result != null && result.length != 0);
    }

    // update last time to ContentProvider
    protected long updateLastCtime(String userId, long ukToReceiver) {
        int workmode = 0;
        long ctime = 0;
        StringBuilder where = new StringBuilder();
        if (ukToReceiver == 2890734439L) {
            workmode = 4;
            where.append("uk").append("=");
            where.append(ukToReceiver);
            where.append(" AND ");
            where.append("msg_type").append(" IN (4,11)");
        } else {
            String ukList = "uk<>" + AccountUtils.getInstance().getUk();
            where.append(ukList);
            where.append(" AND ");
            where.append("msg_type").append(" NOT IN (4,11)");
        }
        // sort by
        Cursor c = context.getContentResolver().query(PeopleMessageUris.buildAllMessagesUri(userId), new String[] {"ctime"},
                where.toString(), null, "ctime DESC LIMIT 1");
        // The sort order "ctime DESC LIMIT 1" picks the single newest row. Unlike queryLastCtime,
        // read errors here are not caught.
        try {
            if (CursorUtils.hasRow(c)) {
                ctime = c.getLong(0);
            }
        } finally {
            CursorUtils.closeQuietly(c);
        }

        // insert to ContentProvider
        ContentValues values = new ContentValues();
        values.put("msg_type", workmode);
        values.put("ctime", ctime);
        // The row is written even when no message matched, which sets the stored time to 0.
        context.getContentResolver().insert(PeopleMessageUris.buildLastTimeUri(userId), values);

        return ctime;
    }

    /**
     * Returns null on setup or JSON failure; fetchGroupInfo then passes that null to
     * applyOperations, which returns false.
     */
    ArrayList<ContentProviderOperation> requestOperations(String userId, String accessToken, long groupId)
            throws RemoteException, IOException {
        ArrayList<ContentProviderOperation> operations = null;
        try {
            operations = new CloudP2pApi(userId, accessToken).getGroupMembers(groupId);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return operations;
    }
}
