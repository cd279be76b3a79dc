/*
 * Renames a tag in a group on the server and, on success, writes the new name into the local
 * tagged-messages table. doRun reads the group id, tag id and name from the intent and calls
 * modifyTagName. It updates local rows only when that call returns true, then reports 1 or 2 to
 * the receiver. Thrown errors go through ServiceHelper.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.provider.CategoryUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 修改标签名称
 */
class ModifyTagNameJob extends CloudP2PSyncJob {
    public ModifyTagNameJob(Context context, Intent intent, ResultReceiver receiver, String userId, String accessToken) {
        super("ModifyTagNameJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        long gid = intent.getLongExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0L);
        long tag = intent.getLongExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_ID", 0L);
        String tagName = intent.getStringExtra(
                "com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_NAME");

        try {
            boolean result = modifyTagName(userId, accessToken, gid, tag, tagName);

            if (result) {
                // Only rows whose tag_msg_id is the tag id and whose is_tag is 1 are renamed.
                // Message rows with is_tag 0 are not touched.
                Uri categoriesUri = CategoryUris.taggedMessagesUri(gid, userId);
                ContentValues values = new ContentValues(1);
                values.put("tag_name", tagName);
                context.getContentResolver().update(categoriesUri, values,
                        "tag_msg_id=? AND is_tag=?",
                        new String[]{String.valueOf(tag), "1"});
            }

            // A server refusal gives code 2 and leaves local data unchanged.
            if (receiver != null) {
                if (result) {
                    receiver.send(1, Bundle.EMPTY);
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

    /**
     * Returns the server's boolean answer. Security and JSON exceptions leave it false, while
     * RemoteException and IOException propagate to doRun.
     */
    public boolean modifyTagName(String userId, String accessToken,
                                 long gid, long tagId, String tagName) throws RemoteException, IOException {
        boolean ret = false;
        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(userId, accessToken);
            ret = cloudP2pApi.modifyTag(gid, tagId, tagName);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | JSONException e) {

        }
        return ret;
    }
}
