/*
 * Loads the messages filed under one tag of a group into the local content provider, page by page,
 * and reports paging state. doRun requests pages through getShareTagPage and uses each reply's
 * timestamp as the cursor for the next request. It collects every page's provider operations into
 * one list and applies them in a single batch after the loop. The receiver then gets a
 * TagPageInfoBean with the last cursor, the more flag and an accumulated count, or code 2 if a
 * page came back null.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.ShareFilesBatchBean;
import com.baidu.netdisA.cloudp2p.network.model.TagPageInfoBean;
import com.baidu.netdisA.cloudp2p.provider.CategoryUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class ShareTagListJob extends CloudP2PSyncJob {
    public ShareTagListJob(Context context, Intent intent, ResultReceiver receiver, String userId,
                           String accessToken) {
        super("GetShareTagListJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        long groupId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0);
        long tagId = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_ID", 0);
        long timestamp = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TIMESTAMP", 0);
        // Page size is 25 when the caller gives none.
        int pageLimit = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_LIMIT", 25);
        int type = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", 0);

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        boolean isSuccess = true;
        int sumVersion;
        long lastTimeStamp;
        int hasMore = 0;
        int firstCount = 0;
        int count = 0;
        sumVersion = 0;
        lastTimeStamp = timestamp;
        try {
            do {
                ShareFilesBatchBean result = getShareTagPage(userId, accessToken, groupId, tagId, timestamp, pageLimit,
                                                             type);
                if (null == result) {
                    isSuccess = false;
                    break;
                }
                // The server's timestamp replaces the cursor, so the next request continues after
                // this page.
                timestamp = result.timestamp;
                lastTimeStamp = timestamp;
                hasMore = result.status;
                count = firstCount;
                // sumVersion sums each page's version and bounds the loop, while firstCount sums
                // version plus flags. Example: pages with version 10 and flags 2, then version 8
                // and flags 1, give sumVersion 10 then 18 and firstCount 12 then 21. At 18 the
                // limit of 15 is reached, so the loop stops even if more is flagged.
                sumVersion += result.version;
                firstCount = count + result.version + result.flags;
                // Tested against the timestamp the server just returned. When it and type are both
                // 0, a delete of this tag's stored messages goes to the front of the batch, so old
                // rows are removed before the new operations run.
                if(0 == timestamp && 0 == type) {
                    operations.add(0, ContentProviderOperation.newDelete(CategoryUris.taggedMessagesUri(groupId, userId))
                        .withSelection("parent_tag=" + tagId, null).build());
                }
                operations.addAll(result.operations);
            } while(1 == hasMore && 15 > sumVersion);
            // Also runs after a null page breaks the loop, so pages fetched before it are stored
            // even though the receiver gets code 2.
            applyOperations(context, operations);
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
            return;
        }

        if (null == receiver) {
            return;
        }

        if (isSuccess) {
            Bundle ret = new Bundle();
            TagPageInfoBean tagPageInfo = new TagPageInfoBean();
            tagPageInfo.mHasMore = hasMore;
            tagPageInfo.mStartTime = lastTimeStamp;
            // The accumulated version plus flags total, not the number of operations.
            tagPageInfo.mCount = firstCount;
            tagPageInfo.mTagId = tagId;
            ret.putParcelable("com.baidu.netdisA.RESULT", tagPageInfo);
            receiver.send(1, ret);
        } else {
            receiver.send(2, Bundle.EMPTY);
        }
    }

    public ShareFilesBatchBean getShareTagPage(String userId, String accessToken, long groupId, long tagId,
                                               long timestamp, int pageLimit, int type) throws RemoteException,
        IOException {
        // Security setup and JSON errors are swallowed and give null, which ends the loop as a
        // failure.
        ShareFilesBatchBean batch = null;
        try {
            batch = (new CloudP2pApi(userId, accessToken)).listTags(groupId, tagId, timestamp, pageLimit, type);
        } catch (KeyManagementException
            | UnrecoverableKeyException
            | NoSuchAlgorithmException
            | KeyStoreException
            | JSONException ignored) {
        }
        return batch;
    }
}
