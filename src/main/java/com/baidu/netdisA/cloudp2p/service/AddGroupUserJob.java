/*
 * Adds users to a group through the API. For users the server lists as failed, it posts a local
 * invitation message (type 15) in the group. It inserts group_people rows (role 0, status 1,
 * current time) for the requested users not in the returned remark map. The receiver gets code 1
 * with true when the API responded, otherwise code 2.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.cloudp2p.CloudP2pStringIds;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.ModifyGroupResponse;
import com.baidu.netdisA.cloudp2p.network.model.UserBrief;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

class AddGroupUserJob extends CloudP2PSyncJob {

    public AddGroupUserJob(final Context context, final Intent intent, final ResultReceiver receiver, final String userId, String accessToken) {
        super("AddGroupUserJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Looks up remark names for all failed users in one query, then adds one invitation message
     * per user whose text uses that name. The returned map is what doRun uses to skip local
     * inserts, so exactly the keys present in it are excluded.
     */
    private HashMap<Long, String> sendInviteMessages(String userId, long groupId, ArrayList<UserBrief> failedUsers) {
        CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userId);
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        HashMap<Long, String> remarks = helper.queryRemarkNames(failedUsers);
        for (UserBrief user : failedUsers) {
            String displayUname = remarks.get(user.userKey);
            String content = context.getString(CloudP2pStringIds.invite_friends_group_system_message, displayUname);
            helper.addGroupMessageOfType(resolver, groupId, content, null, user.userKey, "", "", 15);
        }
        return remarks;
    }

    /**
     * Returns null on key-store or JSON failures; RemoteException and IOException propagate to
     * doRun.
     */
    ModifyGroupResponse modifyGroupUsers(String userId, String token, long id, long[] idList) throws RemoteException, IOException {
        ModifyGroupResponse response = null;
        try {
            CloudP2pApi api = new CloudP2pApi(userId, token);
            response = api.addGroupUsers(id, idList);
        } catch (KeyManagementException ignore) {
        } catch (UnrecoverableKeyException ignore) {
        } catch (NoSuchAlgorithmException ignore) {
        } catch (KeyStoreException ignore) {
        } catch (JSONException ignore) {
        }

        return response;
    }

    @Override
    protected void doRun() {
        super.doRun();
        // A missing group id extra defaults to 0.
        final long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0);
        final long[] userList = intent.getLongArrayExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_LIST");

        try {
            final ModifyGroupResponse group = modifyGroupUsers(userId, accessToken, groupId, userList);

            HashMap<Long, String> remarks = null;
            if (group != null) {
                if (!CollectionUtils.isCollectionEmpty(group.failedUsers)) {
                    remarks = sendInviteMessages(userId, groupId, group.failedUsers);
                }
            }

            // Local membership rows are written only when the API responded and the request listed
            // at least one user.
            if (group != null && userList != null && userList.length > 0) {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

                for (int i = 0; i < userList.length; i++) {
                    // remarks is null when no user failed, so every requested user is inserted.
                    // Example: requested [11, 12, 13], with 12 failed and present in the map,
                    // inserts rows for 11 and 13.
                    if (remarks == null || !remarks.containsKey(userList[i])) {
                        ops.add(ContentProviderOperation.newInsert(GroupPeopleUris.buildPeopleUri(groupId, userId)).withValue("uk", userList[i])
                                .withValue("role", 0).withValue("status", 1).withValue("group_id", groupId)
                                .withValue("ctime", System.currentTimeMillis()).build());
                    }
                }

                // The result of applying is ignored; the code sent below depends only on whether
                // the API responded.
                applyOperations(context, ops);
            }

            if (receiver != null) {
                if (group != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("com.baidu.netdisA.RESULT", true);
                    receiver.send(1, bundle);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException exception) {
            // Remote and network errors are reported through ServiceHelper rather than through codes 1
            // and 2.
            ServiceHelper.sendErrorResult(exception, receiver);
        } catch (IOException exception) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }
}
