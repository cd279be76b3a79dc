/*
 * Keeps, for one account, a record of backed-up files that maps each path to its modified time,
 * stored through the directory backup provider. Every request is addressed with that account's
 * bduss, and the provider refuses requests whose bduss is not the logged-in one. A caller can also
 * make the provider close its database.
 */
package com.baidu.netdisA.backup.directory.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DirectoryBackupStore {
    private final String bduss;

    public DirectoryBackupStore(String bduss) {
        this.bduss = bduss;
    }

    public void markEmpty(Context context) {
        // The provider answers this update by closing its helper rather than writing, so the
        // "empty" value is never stored. Failures, including the provider rejecting the batch, are
        // ignored.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
        Uri uri = DatabasesUri.uriForBduss(bduss);
        ContentProviderOperation op = ContentProviderOperation.newUpdate(uri)
                .withValue("empty", "empty").build();
        operations.add(op);
        try {
            context.getContentResolver().applyBatch(DirectoryBackupContract.authority, operations);
        } catch (RemoteException e) {

        } catch (OperationApplicationException e) {

        } catch (Exception e) {

        }
    }

    public void recordLocalFile(Context context, String localPath) {
        final Uri uri = SuccessUri.uriForBduss(bduss);
        final ContentResolver resolver = context.getContentResolver();
        // Deleting before inserting keeps one row per path; the two calls are separate, not one
        // transaction.
        resolver.delete(uri, "local_path=?", new String[] {
                localPath
        });
        ContentValues values = new ContentValues();
        values.put("local_path", localPath);
        // File.lastModified gives 0 when the file is missing or unreadable.
        values.put("lm_time", new File(localPath).lastModified());
        resolver.insert(uri, values);
    }

    public HashMap<String, Long> loadFileTimes(Context context, String localPath) {
        HashMap<String, Long> backupedFiles = new HashMap<String, Long>();

        // This is a prefix match: "/a/b" also matches "/a/bc/x", and % or _ inside the path act as
        // wildcards.
        String selection = "local_path like ?";
        String[] selectionArgs = new String[] {
                localPath + "%"
        };

        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = SuccessUri.uriForBduss(bduss);
            String[] projection = new String[] {
                    "local_path", "lm_time"
            };
            // A null cursor, as when bduss is not the logged-in one, yields an empty map; a
            // repeated path keeps the time from its last row.
            cursor = resolver.query(uri, projection, selection, selectionArgs, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    backupedFiles.put(
                            cursor.getString(
                                    cursor.getColumnIndex("local_path")),
                            cursor.getLong(
                                    cursor.getColumnIndex("lm_time")));
                } while (cursor.moveToNext());
            }
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return backupedFiles;
    }
}
