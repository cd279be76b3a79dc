/*
 * Downloads recommended-friend entries into the local provider. It counts stored recommendation
 * rows first: with none stored it pages through the server 20 at a time while the server flags
 * more, otherwise it fetches a single page of 2. Each non-empty page resets the stored
 * "last_recommand_get" time and is applied at once. If any page had data it broadcasts share tips
 * and inserts a recommendation message. The receiver hears only about remote or network errors; no
 * success code is sent.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class GetRecommandJob extends CloudP2PSyncJob {

    /**
     * Holds the constructor's context and is used only to send the share-tips broadcast.
     */
    private Context appContext;

    GetRecommandJob(Context context, Intent intent, ResultReceiver receiver, String userId,
            String accessToken) {
        super("GetRecommandJob", context, intent, receiver, userId, accessToken);
        appContext = context;
    }

    /**
     * The loop reads the pair's first value as a more-pages flag (1) and applies the second as
     * operations; null means a setup or JSON exception was swallowed.
     */
    Pair<Integer, ArrayList<ContentProviderOperation>> fetchRecommendations(String userId,
            String accessToken, int from, int count) throws RemoteException, IOException {
        try {
            return new CloudP2pApi(userId, accessToken).getRecommendList(from, count);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    protected void doRun() {
        super.doRun();

        boolean hasData = false;
        // A COUNT(*) projection returns the number of stored recommendations in a single row.
        Cursor c = context.getContentResolver().query(PeopleUris.buildRecommendUri(userId), new String[] {
        "COUNT(*)" }, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    hasData = c.getInt(0) != 0;
                }
            } catch (Exception e) {
                e.getMessage();
            } finally {
                c.close();
            }
        }
        // E.g. an empty store fetches from 0, 20, 40 and so on; a non-empty one makes one request
        // for 2.
        int pageSize = hasData ? 2 : 20;
        try {
            int from = 0;
            boolean fetched = false;
            Pair<Integer, ArrayList<ContentProviderOperation>> pair;
            boolean loop;
            do {
                pair = fetchRecommendations(userId, accessToken, from, pageSize);
                if (pair != null && !CollectionUtils.isCollectionEmpty(pair.second)) {
                    fetched = true;
                    //有推荐好友，需要重置点亮时间
                    PersonalConfigStore.getInstance().putLong("last_recommand_get", System.currentTimeMillis());
                    PersonalConfigStore.getInstance().apply();
                    applyOperations(context, pair.second);
                    // Paging continues only in 20-per-page mode and only while the server flags
                    // more results.
                    loop = pair.first == 1 && (pageSize == 20); // 更多好友推荐

                    from += pageSize;
                } else {
                    // A null or empty page ends the loop silently; pages applied earlier are kept.
                    loop = false;
                }
            } while (loop);
            // True if at least one page had data, so an empty result causes no broadcast or
            // message.
            if (fetched) {
                Intent intent = new Intent();
                intent.setAction("com.baidu.netdisA.action.share_tips");
                appContext.sendBroadcast(intent);
                CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userId);
                helper.insertRecommendMessage(context);
            }
        } catch (RemoteException e) {
            CloudP2pServiceLauncher.sendErrorResult(e, receiver);
        } catch (IOException e) {
            CloudP2pServiceLauncher.sendNetworkError(receiver);
        }
    }

}
