/*
 * Changes a group's name, description and announcement on the server and copies the non-empty
 * fields into the local groups table. doRun reads the group id and the three texts from the intent
 * and calls setGroupInfo, which passes them to CloudP2pApi.setGroupInfo. Only a non-null true
 * result updates the local row and sends code 1 with the result. False or null sends code 2, and
 * server or network errors go through ServiceHelper.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class SetGroupInfoJob extends CloudP2PSyncJob {

    public SetGroupInfoJob(Context context, Intent intent, ResultReceiver receiver,
                           String bduss, String stoken) {
        super("SetGroupInfoJob", context, intent, receiver, bduss, stoken);

    }

    /**
     * Returns a Boolean so that key, keystore and JSON exceptions show up as null, which doRun
     * handles like false. The api takes the announcement before the description, so the last two
     * arguments are swapped on the call.
     */
    Boolean setGroupInfo(String bduss, String stoken, long groupId, String name, String desc, String announce) throws RemoteException, IOException {

        try {
            CloudP2pApi api = new CloudP2pApi(bduss, stoken);

            return api.setGroupInfo(groupId, name, announce, desc);

        } catch (KeyManagementException | NoSuchAlgorithmException
                | KeyStoreException | UnrecoverableKeyException | JSONException e) {
        }
        return null;
    }

    @Override
    protected void doRun() {
        super.doRun();
        // groupId defaults to 0 when absent; missing text extras stay null.
        long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID",0);
        String groupName = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_NAME");
        String groupDesc = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_DESC");
        String groupAnnounce = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ANNOUNCE");

        try {
            Boolean result = setGroupInfo(userId, accessToken, groupId, groupName, groupDesc, groupAnnounce);
            if(result != null && result){
                // Null or empty fields are left out, so the local row keeps its old values for
                // them; if all three are empty, the update carries no values.
                ContentValues values = new ContentValues(3);
                if(!TextUtils.isEmpty(groupName)) {
                    values.put("name", groupName);
                }
                if(!TextUtils.isEmpty(groupDesc)) {
                    values.put("desc", groupDesc);
                }
                if(!TextUtils.isEmpty(groupAnnounce)) {
                    values.put("announce", groupAnnounce);
                }
                ContentResolver cr = context.getContentResolver();
                cr.update(GroupUris.groupsUri(AccountUtils.getInstance().getBduss()),values,"group_id=?",new String[]{String.valueOf(groupId)});
            }
            // The local row is updated before the receiver hears of success, so a listener that
            // re-reads the group sees the new values.
            if (receiver != null) {
                if (result != null && result) {
                    Bundle resultBundle = new Bundle();
                    resultBundle.putBoolean("com.baidu.netdisA.RESULT", result);
                    receiver.send(1, resultBundle);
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
