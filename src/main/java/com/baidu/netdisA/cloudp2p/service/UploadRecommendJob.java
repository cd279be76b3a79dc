package com.baidu.netdisA.cloudp2p.service;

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
import java.util.Map;

import org.json.JSONException;

/**
 * 上传联系人推荐: reads the phone numbers of the address book in batches (PhoneContactReader,
 * phone to display name) and hands each batch to the server as contact recommendations (type 4,
 * the contact source of the recommend list). Code 1 once every batch was taken, 2 when one was
 * refused.
 */
class UploadRecommendJob extends CloudP2PSyncJob {

    /**
     * Recommend source value of address-book contacts (RecommandAdapter.RECOMMAND_CONTACT).
     */
    private static final int TYPE_CONTACT = 4;

    private static final int LIMIT = 100;

    public UploadRecommendJob(Context context, Intent intent, ResultReceiver receiver, String userId,
            String accessToken) {
        super("UploadRecommendJob", context, intent, receiver, userId, accessToken);
    }

    @Override
    protected void doRun() {
        super.doRun();
        PhoneContactReader contactReader = new PhoneContactReader();
        boolean success = true;
        int offset = 0;
        try {
            while (true) {
                Pair<Integer, Map<String, String>> batch = contactReader.loadContacts(context, offset, LIMIT);
                // An empty batch means the address book has been read to its end.
                if (batch.second == null || batch.second.isEmpty()) {
                    break;
                }
                if (!uploadRecommends(userId, accessToken, batch.second)) {
                    success = false;
                    break;
                }
                // A failed read hands back the old position; stop instead of reading it again.
                if (batch.first <= offset) {
                    break;
                }
                offset = batch.first;
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
            return;
        } finally {
            contactReader.close();
        }
        if (receiver != null) {
            receiver.send(success ? 1 : 2, Bundle.EMPTY);
        }
    }

    /**
     * Key-store, TLS and JSON failures give false.
     */
    boolean uploadRecommends(String bduss, String uid, Map<String, String> contacts)
            throws RemoteException, IOException {
        try {
            return new CloudP2pApi(bduss, uid).addRecommendMap(contacts, TYPE_CONTACT);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            return false;
        }
    }
}
