/*
 * Syncs one user's share messages from the server. It reads that user's saved paging cursor from
 * the cursors table and fetches and applies pages of operations until the server's code is no
 * longer 1. It then saves the last cursor back and rebuilds the person's conversation summary. The
 * cursor starts as an empty string when no row exists or the read fails. Key-management,
 * key-store, algorithm and JSON errors make diffShare return null, which ends paging and becomes
 * code 2 for the receiver, while RemoteException and IOException go to the shared error helpers.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.OperationList;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.CursorUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * Related intent extras:
 *   com.baidu.netdisA.cloundp2p.extra.EXTRA_UK - uk of the user whose shares should be diffed
 */
class DiffShareJob extends CloudP2PSyncJob {
    
    public DiffShareJob(Context context, Intent intent, ResultReceiver receiver, String userId, String token) {
        super("DiffShareJob", context, intent, receiver, userId, token);
    }
    
    /**
     * Returns one page of share operations after the cursor, or null when a key-management,
     * key-store, algorithm or JSON exception is caught.
     */
    OperationList diffShare(String userId, String token, long uk, String cursor) throws RemoteException, IOException {
        OperationList opList = null;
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
            opList = new CloudP2pApi(userId, token).getShareDiff(uk, cursor);
        } catch (KeyManagementException | UnrecoverableKeyException 
                | NoSuchAlgorithmException | KeyStoreException 
                | JSONException e) {
        }
        return opList;
    }

    @Override
    protected void doRun() {
        super.doRun();
        // An absent uk defaults to 0.
        long uk = intent.getLongExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", 0);
        String sdk_cursor = "";
        // Try to get cursor from DB
        ContentResolver contentResolver = context.getContentResolver();
        Uri cursorsUriTemplate = CursorUris.buildCursorsUri(uk, userId);
        // Only the cursor column of the first row is used.
        Cursor cursor = contentResolver.query(cursorsUriTemplate, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    sdk_cursor = cursor.getString(cursor.getColumnIndex("cursor"));
                }
            } catch (Exception e) {
                e.getMessage();
            } finally {
                // Closing in finally releases the cursor even when reading the column throws.
                cursor.close();
            }
        }
        try {
            if (false) {
                throw (RemoteException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            // 1. Get share diff from server
            OperationList opList;
            // Each pass sends the previous page's text as the next cursor. For example, pages
            // returning codes 1, 1 and 0 make three calls and leave sdk_cursor at the third page's
            // text.
            do {
                opList = diffShare(userId, accessToken, uk, sdk_cursor);
                if (opList == null) {
                    break;
                }
                // The boolean that applyOperations returns is not consulted, so the cursor moves
                // to opList.text either way.
                applyOperations(context, opList.operations);
                sdk_cursor = opList.text;
            } while (opList.code == 1);
            // save cursor
            ContentValues values = new ContentValues();
            values.put("cursor", sdk_cursor);
            contentResolver.insert(CursorUris.buildCursorsUri(uk, userId), values);
            CloudP2PProviderHelper dbHelper = new CloudP2PProviderHelper(userId);
            Uri uri = PeopleUris.buildPersonUri(uk, userId);
            // The conversation is refreshed from its last message after every run, whether or not
            // paging ended with a null page.
            dbHelper.refreshConversationFromLastMessage(context, uri);
            if (receiver == null) {
                return;
            }
            // opList is null only when the last call failed, so a run that applied earlier pages
            // but failed on a later one still reports code 2.
            if (opList != null) {
                Bundle resultData = Bundle.EMPTY;
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

}
