/*
 * Sends the phone's contacts to the server in batches for matching and rebuilds the local contact
 * table from the replies. doRun starts the operation list with a delete of all contacts. It then
 * adds the operations returned for each batch of up to 29 contacts read through
 * PhoneContactReader, and applies the list only if some batch added to it. The boolean from
 * applyOperations decides whether the last-matching time is stamped or reset to 0, and the
 * receiver gets that boolean or an error code.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.provider.ContactUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

class MatchingContactsJob extends CloudP2PSyncJob {
    private static final int LIMIT = 29;

    public MatchingContactsJob(Context context, Intent intent, ResultReceiver receiver, String userId, String accessToken) {
        super("MatchingContactsJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * Security and JSON exceptions are wrapped into IOException, so doRun sees every failure as
     * one of the two declared types.
     */
    ArrayList<ContentProviderOperation> requestContactOps(String userId,
                                                          String accessToken, Map<String, String> contacts, int reloadMode)
            throws RemoteException, IOException {
        ArrayList<ContentProviderOperation> operations = null;
        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(userId, accessToken);
            operations = cloudP2pApi.queryContacts(contacts, reloadMode);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | JSONException e) {
            throw new IOException(e);
        }
        return operations;
    }

    @Override
    protected void doRun() {
        super.doRun();

        boolean hasError = false;
        int offset = 0;
        int reloadMode = 1;
        ContentProviderOperation operation = ContentProviderOperation.newDelete(
                ContactUris.contactsUriWithoutNotify(userId))
                .build();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The delete goes first so the old contacts are removed in the same batch that inserts the
        // new ones.
        operations.add(operation);
        PhoneContactReader contactReader = new PhoneContactReader();

        while (true) {
            Pair<Integer, Map<String, String>> batchContacts = contactReader.loadContacts(
                    context, offset, LIMIT);
            if (batchContacts.second == null || batchContacts.second.size() == 0) {
                break;
            }

            ArrayList<ContentProviderOperation> tmpOperations;
            try {
                tmpOperations = requestContactOps(
                        userId, accessToken, batchContacts.second, reloadMode);
            } catch (RemoteException | IOException e) {
                operations.clear();
                hasError = true;
                break;
            }

            if (CollectionUtils.isNotEmpty(tmpOperations)) {
                operations.addAll(tmpOperations);
            }
            // The next read starts at the position the reader returned, not at offset plus LIMIT.
            offset = batchContacts.first;
        }
        contactReader.close();
        boolean isContactsNoChange = false;
        // A size of 1 means only the delete is present, so nothing is applied and the flag stays
        // false.
        if (operations.size() > 1) {
            isContactsNoChange = applyOperations(context, operations);
        }
        // A true result from applyOperations stamps the current time and notifies observers of the
        // contacts URI. Otherwise the stamp is reset to 0.
        if (isContactsNoChange) {
            long curtime = System.currentTimeMillis();
            PersonalConfigStore.getInstance().putLong(
                    "last_matching_contacts_time", curtime);
            PersonalConfigStore.getInstance().apply();
            context.getContentResolver().notifyChange(ContactUris.contactsUri(userId), null,
                    false);
        }
        else{
            PersonalConfigStore.getInstance().putLong(
                    "last_matching_contacts_time", 0L);
            PersonalConfigStore.getInstance().apply();
        }

        if (receiver == null) {
            return;
        }

        if (!hasError) {
            Bundle resultData = new Bundle();
            resultData.putBoolean("com.baidu.netdisA.RESULT", isContactsNoChange);
            receiver.send(1, resultData);
        } else {
            receiver.send(2, Bundle.EMPTY);
        }
    }
}
