/*
 * Creates a tag under a parent tag in a group on the server and, when the server returns a
 * non-zero tag id, inserts a matching tag row locally before telling the receiver. doRun reads the
 * group id, parent tag id and name from the intent and calls createTag. It then uses tag id 0 as
 * the single failure signal, both for skipping the local insert and for choosing the result code.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentResolver;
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

class CreateTagJob extends CloudP2PSyncJob {

    public CreateTagJob(Context context, Intent intent, ResultReceiver receiver, String userId, String token) {
        super("CreateTagJob", context, intent, receiver, userId, token);
    }

    /**
     * Returns the new tag id, or 0 when a key-management, key-store, algorithm or JSON exception
     * is caught, so 0 doubles as the failure value. RemoteException and IOException propagate.
     */
    public long createTag(String userId, String token, long groupId, long parentTag, String tagName) throws RemoteException, IOException {
        long tagId = 0;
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
            tagId = new CloudP2pApi(userId, token).createTag(groupId, parentTag, tagName);
        } catch (KeyManagementException | UnrecoverableKeyException 
                | NoSuchAlgorithmException | KeyStoreException 
                | JSONException e) {
        }
        return tagId;
    }

    @Override
    protected void doRun() {
        super.doRun();
        // Absent extras default to 0 for both group and parent tag, while the name may be null.
        long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0); 
        long parentTag = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_ID", 0);
        String tagName = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_NAME");
        try {
            if (false) {
                throw (RemoteException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            long tagId = createTag(userId, accessToken, groupId, parentTag, tagName);
            
            if (tagId != 0) {
                //已经成功建立新category，插入数据库一条记录
                Uri queryUris = CategoryUris.taggedMessagesUri(groupId, userId);
                ContentValues values = new ContentValues();
                values.put("tag_msg_id", tagId);
                values.put("is_tag", 1);
                values.put("tag_name", tagName);
                values.put("parent_tag", parentTag);
                values.put("tag_msg_ctime", System.currentTimeMillis());
                values.put("tag_msg_mtime", System.currentTimeMillis());
                values.put("tag_msg_count", 0);
                values.put("tag_msg_fsid", 0);

                ContentResolver resolver = context.getContentResolver();
                // The insert happens before the receiver is told, so the row already exists when
                // code 1 arrives.
                resolver.insert(queryUris, values);
            }
            if (receiver != null) {
                // Code 1 carries the tag id as a long under the RESULT key; code 2 carries an
                // empty bundle.
                if (tagId != 0) {
                    Bundle resultData = new Bundle();
                    resultData.putLong("com.baidu.netdisA.RESULT", tagId);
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
