/*
 * Writes and removes categorized local paths through the local file content provider via the
 * ContentResolver, without opening the database itself. insertRecords turns each path into an
 * insert operation on the list URI and sends them all as one applyBatch call. insertRecord does a
 * single insert, and deleteByCategory deletes through the category URI.
 */
package com.baidu.netdisA.localfile.scanner.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LocalFileStorage {

    private ContentProviderOperation buildInsertOperation(String item, int category) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                LocalFileContract.contentUri)
                .withValue("category", category)
                .withValue("local_path", item);

        return builder.build();
    }

    /**
     * Returns false for an empty list without calling the provider and true when the batch yields
     * at least one result. It rethrows RemoteException, SQLiteException or
     * OperationApplicationException as JSONException carrying only the message.
     */
    private boolean applyOperations(Context context, ArrayList<ContentProviderOperation> operations)
            throws JSONException {
        boolean successful = false;
        if (!operations.isEmpty()) {
            ContentProviderResult[] result = null;
            try {
                result = context.getContentResolver().applyBatch(LocalFileAuthority.authority,
                        operations);
                // Cleared only after a successful batch; on failure the caller's list keeps its
                // operations.
                operations.clear();
            } catch (RemoteException e) {
                throw new JSONException(e.getMessage());
            } catch (SQLiteException e) {
                throw new JSONException(e.getMessage());
            } catch (OperationApplicationException e) {
                throw new JSONException(e.getMessage());
            }

            if (result != null && result.length != 0) {
                successful = true;
            } else {
                successful = false;
            }
        } else {
            successful = false;
        }

        return successful;
    }

    public boolean insertRecords(Context context, List<String> records, int category) {
        ArrayList<ContentProviderOperation> ops =
                new ArrayList<ContentProviderOperation>(records.size());

        for (String item : records) {
            ops.add(buildInsertOperation(item, category));
        }

        boolean successful = false;
        try {
            successful = applyOperations(context, ops);
        } catch (JSONException e) {}
        return successful;
    }

    public void insertRecord(Context context, String item, int category) {
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("local_path", item);
        // Unlike insertRecords, exceptions from the provider reach the caller.
        context.getContentResolver().insert(LocalFileContract.contentUri, values);
    }

    public boolean deleteByCategory(Context context, int category) {
        Uri uri = LocalFileContract.buildCategoryUri(category);
        // A null selection deletes every row of the category; for example, category 4 removes all
        // rows with category=4, returning true only if at least one was removed.
        int affects = context.getContentResolver().delete(uri, null, null);
        return affects > 0;
    }

}
