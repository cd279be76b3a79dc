package com.baidu.netdisA.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 获取黑名单: reads the black list page by page from EXTRA_PAGE_START in steps of
 * EXTRA_PAGE_LIMIT while the server reports more, and stores all pages in one batch. Like
 * FollowListJob, a failed page keeps the store unchanged and answers code 2.
 */
class ListBlackRelationJob extends CloudP2PSyncJob {

    public ListBlackRelationJob(Context context, Intent intent, ResultReceiver receiver, String userId,
            String accessToken) {
        super("ListBlackRelationJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        int start = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_START", 0);
        final int limit = intent.getIntExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_LIMIT", 20);
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        Pair<Integer, ArrayList<ContentProviderOperation>> page;
        try {
            do {
                page = requestBlacklistPage(userId, accessToken, start, limit);
                if (page == null) {
                    break;
                }
                if (page.second != null) {
                    operations.addAll(page.second);
                }
                start += limit;
                // first is the server's has_more flag.
            } while (page.first != null && page.first == 1);
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
            return;
        }
        if (page != null) {
            applyOperations(context, operations);
        }
        if (receiver != null) {
            receiver.send(page != null ? 1 : 2, Bundle.EMPTY);
        }
    }

    /**
     * Key-store, TLS and JSON failures give null, which ends paging with code 2.
     */
    Pair<Integer, ArrayList<ContentProviderOperation>> requestBlacklistPage(String bduss, String uid, int start,
            int limit) throws RemoteException, IOException {
        try {
            return new CloudP2pApi(bduss, uid).getBlacklist(start, limit);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            return null;
        }
    }
}
