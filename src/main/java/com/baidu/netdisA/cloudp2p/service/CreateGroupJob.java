/*
 * Creates a cloud p2p group on the server from the member list, name, description, notice,
 * password and captcha values carried in the intent, then reports back through the optional
 * ResultReceiver. doRun reads the extras and calls createGroup, which calls
 * CloudP2pApi.createGroup. When the response lists users who could not be added, createGroup first
 * writes one local system message per such user through insertGroupSystemMessages. Key-management,
 * key-store, algorithm and JSON exceptions become a null response, which doRun answers with code
 * 2. A RemoteException goes to ServiceHelper.sendErrorResult and an IOException to
 * sendNetworkError.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.cloudp2p.CloudP2pStringIds;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.CreateGroupResponse;
import com.baidu.netdisA.cloudp2p.network.model.UserBrief;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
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

class CreateGroupJob extends CloudP2PSyncJob {
    
    public CreateGroupJob(Context context, Intent intent, ResultReceiver receiver, String userId, String token) {
        super("CreateGroupJob", context, intent, receiver, userId, token);
    }
    
    /**
     * Looks up remark names for all failed users in one query, then formats the invite-failure
     * string with each user's remark name. Each string is stored as a group message of type 15,
     * attributed to that user's userKey. If a user has no entry in the returned map, get returns
     * null and that null is what is passed to getString as the format argument.
     */
    private void insertGroupSystemMessages(final String userId, final long groupId, final ArrayList<UserBrief> failedUserList) {
        CloudP2PProviderHelper providerHelper = new CloudP2PProviderHelper(userId);
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        HashMap<Long, String> uk2Remark = providerHelper.queryRemarkNames(failedUserList);
        for (UserBrief brief : failedUserList) {
            String remarkName = uk2Remark.get(brief.userKey);
            String content = context.getString(
                    CloudP2pStringIds.invite_friends_group_system_message, remarkName);
            providerHelper.addGroupMessageOfType(resolver, groupId, content,
                    null, brief.userKey, "", "", 15);
        }
    }
    
    /**
     * Returns the server response, or null when a key-management, key-store, algorithm or JSON
     * exception is caught; RemoteException and IOException propagate to the caller. The
     * failed-user system messages are inserted before returning, so they are already in the table
     * when the receiver hears of success.
     */
    CreateGroupResponse createGroup(String userId, String token, long[] users, String groupName,
            String groupDesc, String notice, String pwd, String captchaVcode, String captchaInput) throws RemoteException, IOException {
        CreateGroupResponse resp = null;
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
            resp = new CloudP2pApi(userId, token).createGroup(users,
                    groupName, groupDesc, notice, pwd, captchaVcode, captchaInput);
            
            //系统消息直接先插入表中
            if (resp != null && !CollectionUtils.isCollectionEmpty(resp.failedUsers)) {
                insertGroupSystemMessages(userId, resp.mGroupId, resp.failedUsers);
            }
        } catch (KeyManagementException | UnrecoverableKeyException 
                | NoSuchAlgorithmException | KeyStoreException 
                | JSONException e) {
            resp = null;
        }
        return resp;
    }

    @Override
    protected void doRun() {
        super.doRun();
        // An absent extra yields null here, and the values are passed on to the API without
        // checks.
        long[] users = intent.getLongArrayExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_LIST");
        String groupName = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_NAME");
        String groupDesc = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_DESC");
        String notice = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ANNOUNCE");
        String pwd = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_PWD");
        String captchaVcode = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE");
        String captchaInput = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE_INPUT");
        try {
            if (false) {
                throw (RemoteException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            CreateGroupResponse resp = createGroup(userId, accessToken, users, groupName, groupDesc, notice,
                    pwd, captchaVcode, captchaInput);
            // With no receiver the job still creates the group and writes the local messages, but
            // reports nothing. Success sends code 1 with the response parcelled under the RESULT
            // key; a null response sends code 2 with an empty bundle.
            if (receiver != null) {
                if (resp != null) {
                    Bundle resultData = new Bundle();
                    resultData.putParcelable("com.baidu.netdisA.RESULT", resp);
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
