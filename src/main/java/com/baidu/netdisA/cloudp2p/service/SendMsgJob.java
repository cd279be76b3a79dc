/*
 * Sends one chat message to a person or a group and records how it went in the local message
 * table. doRun reads the message and its recipients from the intent, runs the matching
 * unread-message sync job, then sends through sendMsgShare, which calls CloudP2pApi.sendMessage.
 * On each handled outcome, updateSendState rewrites the local row found by the client message id.
 * On success it also swaps in the server's id and ctime. Results go back through the
 * ResultReceiver, and when the send did not throw, the conversation is then refreshed from its
 * last message.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisA.cloudp2p.network.model.SendMsgShareResponse;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.GroupMessageUris;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class SendMsgJob extends CloudP2PSyncJob {

    public SendMsgJob(Context context, Intent intent, ResultReceiver receiver,
                      String bduss, String stoken) {
        super("SendJob",context, intent, receiver, bduss, stoken);
    }
    
    /**
     * Updates the rows under uri whose msg_id equals msgId, setting send_state and status. Only a
     * positive newMsgId also replaces msg_id and stores cTime, so failure paths pass 0 and keep
     * the local id. Example: a success with server id 987 rewrites msg_id from the local id to
     * 987, and any later update of that row has to match 987.
     */
    private void updateSendState(Uri uri, long msgId, long newMsgId, long cTime, int sendState, int status){
        ContentValues values = new ContentValues();
        values.put("send_state", sendState);
        values.put("status",  status);
        if(newMsgId > 0 ){
            values.put("msg_id",  newMsgId);
            values.put("ctime",cTime);
        }
        int count = context.getContentResolver().update(uri,values,
                "msg_id=?",new String[]{String.valueOf(msgId)});
        new StringBuilder().append("updateSendState ").append(count).append(" ").append(msgId);

    }
    /**
     * Builds a CloudP2pApi for the given credentials and returns the server's reply. Key, keystore
     * and JSON exceptions are caught and give null, which doRun records as a failed send.
     * RemoteException and IOException reach the caller.
     */
    SendMsgShareResponse sendMsgShare(String bduss, String stoken, int msgShareType,
                                      ArrayList<String> receivers, int type,long[] fsids, String mContent,
                                      MsgRichTextBean mMsgRichTextBean, String vcode,
                                      String inputVcode, int vcodeFlag) throws RemoteException, IOException {
        try {
            CloudP2pApi api = new CloudP2pApi(bduss, stoken);
            return api.sendMessage(msgShareType, receivers, type, fsids, mContent, mMsgRichTextBean,
                    vcode, inputVcode, vcodeFlag);
        } catch (KeyManagementException  | NoSuchAlgorithmException
                | KeyStoreException | UnrecoverableKeyException | JSONException e) {
        }

        return null;
    }

    @Override
    protected void doRun() {
        super.doRun();
        // Returns before reading the intent, so no local row is touched when the account has no
        // positive uk.
        if (AccountUtils.getInstance().getUk() <= 0) {
            return;
        }
        // msgId defaults to 0 when absent; it selects the local row that every updateSendState
        // call below rewrites.
        long msgId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID",0);
        String vcode = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE");
        String inputVcode = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE_INPUT");
        ArrayList<String> receivers = intent.getStringArrayListExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_RECEIVER");
        int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_MSG", 1);
        long[] fsids = intent.getLongArrayExtra("com.baidu.netdisA.EXTRA_FSIDS");
        String mContent = null;
        MsgRichTextBean richTextBean = null;
        // Type 1 reads EXTRA_MSG as a String, type 3 reads the same key as a MsgRichTextBean
        // parcelable, and for any other type both stay null.
        if (type == 1) {
            mContent = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG");

        } else if (type == 3) {
            richTextBean = intent
                    .getParcelableExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG");
        }
        // The first receiver is parsed as a number and used as the person uk or group id in every
        // URI below. This throws if receivers is missing, empty or not numeric.
        long reviverUk = Long.parseLong(receivers.get(0));
        // sendType 3, the default, selects the one-to-one sync job, message URI and conversation
        // URI; any other value selects the group ones.
        int sendType = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", 3);
        // Sync the conversation's unread messages before sending
        if (sendType == 3) {
            // doRun is called directly, so the sync finishes on this thread before the URI is
            // built and the send starts. The group variant gets its group id through a fresh
            // intent.
            new ListPeopleUnReadMsgJob(context, -1, userId, accessToken, "send").doRun();
        } else {
            new ListGroupUnreadMsgsJob(context, new Intent().putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", reviverUk), null, userId, accessToken, "send").doRun();
        }
        Uri uri ;
        if (sendType == 3) {
            uri = PeopleMessageUris.buildMessageListUri(reviverUk, userId);
        } else {
            uri = GroupMessageUris.buildMessageListUri(reviverUk, userId);
        }
        SendMsgShareResponse shareResponse;
        try {
            // vcodeFlag is 1 when a typed verification code is present and 0 when inputVcode is
            // null or empty.
            int vcodeFlag = 0;
            if (!TextUtils.isEmpty(inputVcode)) {
                vcodeFlag = 1;
            } else {
                vcodeFlag = 0;
            }
            shareResponse = sendMsgShare(userId, accessToken, sendType,
                    receivers, type, fsids, mContent,richTextBean, vcode, inputVcode,vcodeFlag);
        } catch (RemoteException e) {
            // The server's error code becomes the row's status, with send state 2.
            int errCode = e.getErrorCode();
            updateSendState(uri, msgId, 0,0L,2, errCode);
            // For error code 2103, setBanded is also called for this user and reviverUk before the
            // error is reported.
            if(2103 == errCode){
                    CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userId);
                    helper.setBanded(context.getContentResolver(),userId, reviverUk);

            }
            // Returning here skips the conversation refresh at the end, as does the IOException
            // path.
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        } catch (IOException e) {
            // Network failures store status 1, the same status the null-reply and rejected-reply
            // paths write.
            int errCode = 1;
            updateSendState(uri, msgId, 0,0L, 2,errCode);
            ServiceHelper.sendNetworkError(receiver);
            return;
        }
        if (shareResponse != null) {
            Bundle result = new Bundle();
            result.putLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", msgId);
            result.putParcelable("com.baidu.netdisA.RESULT", shareResponse);


             // The first id in mMsgIdList becomes the row's new msg_id. With a null or empty list
             // it stays 0, so updateSendState keeps the local id even on success.
             long newMsgId = 0;
            if(shareResponse.mMsgIdList != null && !shareResponse.mMsgIdList.isEmpty()){
                newMsgId = shareResponse.mMsgIdList.get(0);
            }
            // Send state 0 marks success; a reply whose isSuccess is false gets send state 2, and
            // both store status 1.
            if(shareResponse.isSuccess()) {
                updateSendState(uri, msgId, newMsgId,shareResponse.mCTime, 0, 1);
            }else{
                updateSendState(uri, msgId, 0L,0L, 2, 1);
            }
            // Code 1 goes out for any non-null reply, even a rejected one, carrying the local
            // msgId and the full response for the caller to inspect.
            if (receiver != null) {
                receiver.send(1, result);
            }
        } else {
            // A null reply comes from the caught key, keystore or JSON exceptions; the row is
            // marked as failed and code 2 is sent with an empty bundle.
            updateSendState(uri,msgId, 0L,0L,2,1);
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        }
        // Reached only when the send did not throw, so the person or group conversation row is
        // rebuilt from its last message after the row update above.
        CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userId);
        Uri conUri ;
        if (sendType == 3) {
            conUri = PeopleUris.buildPersonUri(reviverUk, userId);
        } else {
            conUri = GroupUris.groupUri(reviverUk, userId);
        }
        helper.refreshConversationFromLastMessage(context,conUri);
    }
}
