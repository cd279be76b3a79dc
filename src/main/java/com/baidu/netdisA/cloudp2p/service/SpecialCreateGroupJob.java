/*
 * Creates a group on the server from intent extras: members, name, description, announcement,
 * password and verification code. When the reply has errno 0, it first syncs the new group's
 * messages. If the reply lacks group info, it then fetches that info separately and applies the
 * resulting provider operations. The receiver gets code 1 with the response parcel whenever any
 * response came back, or code 2 when none did, and remote and network exceptions go to
 * ServiceHelper.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.GetGroupInfoResponse;
import com.baidu.netdisA.cloudp2p.network.model.SpecialCreateGroupResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class SpecialCreateGroupJob extends CloudP2PSyncJob {

    public SpecialCreateGroupJob(Context context,Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("SpecialCreateGroupJob", context,intent, receiver,bduss,uid);
    }

    /**
     * Returns null if the key setup or JSON parsing throws, since those exceptions are caught
     * here; remote and IO errors still reach the caller.
     */
    GetGroupInfoResponse fetchGroupInfo(String bduss, String uid,long groupid) throws RemoteException, IOException {
        GetGroupInfoResponse res = null;
        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(bduss, uid);
            res = cloudP2pApi.getGroupInfo(groupid);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return res;
    }


    /**
     * Follows the same pattern as fetchGroupInfo: null comes back when key or JSON exceptions
     * occur, and doRun then sends code 2.
     */
    SpecialCreateGroupResponse createGroup(String bduss, String uid, long[] useridlist,
                                        String groupname, String groupdesc,
                                        String groupannounce, String password,
                                        String vcode,String vcodeInput) throws RemoteException, IOException {
        SpecialCreateGroupResponse res = null;
        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(bduss, uid);
            res = cloudP2pApi.specialCreateGroup(useridlist,groupname,groupdesc,groupannounce,password,vcode,vcodeInput);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return res;
    }


    @Override
    protected void doRun() {
        super.doRun();

        final long[] userlist = intent.getLongArrayExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_LIST");
        final String groupname = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_NAME");
        final String groupdesc = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_DESC");
        final String groupannounce = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ANNOUNCE");
        final String password = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_PWD");
        final String vcode = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE");
        final String vcode_input = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE_INPUT");
        try {
            final SpecialCreateGroupResponse response = createGroup(userId, accessToken,
                    userlist, groupname,
                    groupdesc,groupannounce,
                    password,
                    vcode,vcode_input);
            // sync the new group's messages
            if (response != null && response.errno == 0) {
                // The sync call takes an array of group ids; here it holds only the new group,
                // tagged with the "creatgroup" source string and a false flag.
                long[] gidlist = new long[] {response.mGroupId};
                // An IO failure while syncing is caught here so it cannot abort the job; the group
                // result is still processed and reported below.
                try {
                    syncGroupMessages(userId, accessToken, gidlist, "creatgroup", false);
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            if (response != null && 0 == response.errno) {
                //如果接口返回的结果没有GroupInfo，手动获取一遍
                if (response.mGroupInfo == null || response.mGroupInfo.isEmpty()) {
                    // Runs only when the reply has no group info. Any exception from this extra
                    // fetch is swallowed, so a failure leaves the response as it was and the job
                    // still reports it.
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append("SpecialCreateGroupJobDBG server no GroupInfo : ")
                                .append(response.mGroupInfo)
                                .append("  GroupId:")
                                .append(response.mGroupId);
                        GetGroupInfoResponse rsp = fetchGroupInfo(userId,accessToken,response.mGroupId);
                        // Both the info and its provider operations are taken from the fetched
                        // reply, so the local write below matches what the receiver is sent.
                        if (rsp != null) {
                            response.mGroupInfo = rsp.mGroupInfo;
                            response.mGroupInfoContentProviderOperation = rsp.mGroupInfoContentProviderOperation;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                // Skipped when neither the create reply nor the fallback fetch produced
                // operations, in which case no local rows are written.
                if (response.mGroupInfoContentProviderOperation != null) {
                    applyOperations(context, response.mGroupInfoContentProviderOperation);
                }
            }
            if (receiver != null) {
                // A non-null response is sent as code 1 even when its errno is non-zero, so the
                // caller must read errno from the parcel to tell a refused create from a
                // successful one.
                if (response != null) {
                    Bundle data = new Bundle();
                    data.putParcelable("com.baidu.netdisA.RESULT",response);
                    receiver.send(1, data);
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
