/*
 * Serves the success and backup_file_paths tables of the logged-in account's directory backup
 * database, and treats an update on the databases URI as a request to close that database. Apart
 * from that update, each query, insert, update and delete first gets the cached helper from
 * openDatabase. It then checks that the bduss in the URI equals the logged-in bduss, and otherwise
 * returns null, -1 or a URI ending in -1. The helper is shared state guarded by a static lock.
 * closeDatabase clears it, so the next request opens the file for the uid current at that time.
 */
package com.baidu.netdisA.backup.directory.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class DirectoryBackupProvider extends BaseContentProvider {
    /**
     * Static, so every provider instance serializes helper creation and closing on the same lock.
     */
    private final static Object syncLock = new Object();

    /**
     * True only when uid, here the bduss read from the request URI, is non-empty and equals the
     * logged-in bduss.
     */
    private boolean isCurrentUser(String uid) {
        return !TextUtils.isEmpty(uid) && uid.equals(AccountUtils.getInstance().getBduss());
    }

    /**
     * Volatile so the unlocked null check in openDatabase sees a helper published by another
     * thread.
     */
    private volatile UpgradableOpenHelper dbHelper;

    private UriMatcher uriMatcher;

    /**
     * Because the helper is closed and nulled under the lock, a later openDatabase builds a new
     * one, named from the uid current at that time.
     */
    private void closeDatabase() {
        synchronized (syncLock) {
            if (null != dbHelper) {
                dbHelper.close();
                dbHelper = null;
            }
        }
    }

    @Override
    protected int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int match = uriMatcher.match(uri);
        // "databases": closes the database instead of updating a table
        if (4 == match) {
            closeDatabase();
            notifyUpdated(uri, values);
            return 1;
        }
        // The other codes need a helper and a matching bduss; -1 reports either failure before any
        // write.
        UpgradableOpenHelper helper = openDatabase();
        if (null == helper) {
            return -1;
        }
        String bduss = DirectoryBackupContract.getBduss(uri);
        if (!isCurrentUser(bduss)) {
            return -1;
        }
        SQLiteDatabase wdb = helper.getWritableDatabase();
        int rows = 0;
        // Example: a success URI with bduss A, while A is logged in, reaches case 1. Any unmatched
        // path, including one followed by an id segment, throws.
        switch (match) {
            case 1:
                rows = wdb.update("success", values, selection, selectionArgs);
                notifyUpdated(uri, values);
                break;

            case 3:
                rows = wdb.update("backup_file_paths", values, selection, selectionArgs);
                notifyUpdated(uri, values);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return rows;
    }

    @Override
    protected int doDelete(Uri uri, String selection, String[] selectionArgs) {
        UpgradableOpenHelper helper = openDatabase();
        if (null == helper) {
            return -1;
        }
        String bduss = DirectoryBackupContract.getBduss(uri);
        if (!isCurrentUser(bduss)) {
            return -1;
        }
        SQLiteDatabase wdb = helper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        int rows = 0;
        switch (match) {
            case 1:
                rows = wdb.delete("success", selection, selectionArgs);
                notifyDeleted(uri);
                break;

            case 3:
                rows = wdb.delete("backup_file_paths", selection, selectionArgs);
                notifyDeleted(uri);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return rows;
    }

    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        UpgradableOpenHelper helper = openDatabase();
        if (null == helper) {
            return null;
        }
        String bduss = DirectoryBackupContract.getBduss(uri);
        // Returns null rather than an empty cursor, so callers must check for null.
        if (!isCurrentUser(bduss)) {
            return null;
        }
        SQLiteDatabase rdb = helper.getReadableDatabase();
        final int match = uriMatcher.match(uri);
        Cursor cursor = null;
        switch (match) {
            case 1:
                cursor = rdb.query("success", projection, selection,
                        selectionArgs, null, null, sortOrder);
                if (null != cursor) {
                    // Registers the request URI, so observers of the cursor hear notifyChange
                    // calls made on that URI.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;

            case 3:
                cursor = rdb.query("backup_file_paths", projection, selection,
                        selectionArgs, null, null, sortOrder);
                if (null != cursor) {
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return cursor;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        // An empty uid returns null without touching the cached helper.
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        String bduss = AccountUtils.getInstance().getBduss();
        // Double-checked creation: bduss is read again inside the lock because it may change
        // between the two checks. Once built, the helper is returned as is until closeDatabase,
        // even if bduss later becomes empty.
        if (null == dbHelper && !TextUtils.isEmpty(bduss)) {
            synchronized (syncLock) {
                bduss = AccountUtils.getInstance().getBduss();
                if (null == dbHelper && !TextUtils.isEmpty(bduss)) {
                    dbHelper = new DirectoryBackupDbHelper(getContext(), uid);
                }
            }
        }
        return dbHelper;
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri)
            throws OperationApplicationException {
        // A null database only drops the cached helper.
        if (null == db) {
            closeDatabase();
            return;
        }

        String bduss = DirectoryBackupContract.getBduss(uri);
        String currentBduss = AccountUtils.getInstance().getBduss();

        // Example: with A logged in, a URI carrying bduss B throws, while a URI without bduss
        // passes this check. Any open transaction is ended before the close and the throw.
        if (TextUtils.isEmpty(currentBduss)
                || (!TextUtils.isEmpty(bduss) && !bduss.equals(currentBduss))) {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
            throw new OperationApplicationException("user is logout");
        }

        final int match = uriMatcher.match(uri);
        if (4 == match) {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    @Override
    public void notifyDeleted(Uri uri) {
        if (!suppressNotify.get()) {
            // The false argument asks the resolver not to sync the change to the network; the
            // insert and update notifiers do the same.
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }

    @Override
    public void notifyInserted(Uri uri, ContentValues values) {
        if (!suppressNotify.get()) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }

    @Override
    public void notifyUpdated(Uri uri, ContentValues values) {
        if (!suppressNotify.get()) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }

    @Override
    protected boolean needsTransaction(Uri uri) {
        // Returns false only for the databases URI, whose update closes the helper instead of
        // writing.
        return uriMatcher.match(uri) != 4;
    }

    @Override
    protected Uri doInsert(Uri uri, ContentValues values) {
        UpgradableOpenHelper helper = openDatabase();
        if (null == helper) {
            return ContentUris.withAppendedId(uri, -1);
        }
        String bduss = DirectoryBackupContract.getBduss(uri);
        if (!isCurrentUser(bduss)) {
            return ContentUris.withAppendedId(uri, -1);
        }
        SQLiteDatabase wdb = helper.getWritableDatabase();
        long rowId = 0;
        // CONFLICT is an optional query parameter holding a SQLiteDatabase conflict constant, such
        // as 4 for CONFLICT_IGNORE. Absent or empty means replace, and a non-number makes parseInt
        // throw.
        String conflictStr = uri.getQueryParameter("CONFLICT");
        final int conflictType;
        if (TextUtils.isEmpty(conflictStr)) {
            conflictType = SQLiteDatabase.CONFLICT_REPLACE;
        } else {
            conflictType = Integer.parseInt(conflictStr);
        }
        Uri ret;
        final int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                // insertWithOnConflict returns -1 on failure, so the returned URI then ends in -1,
                // like the early exits.
                rowId = wdb.insertWithOnConflict("success", null, values,
                        conflictType);
                notifyInserted(uri, values);
                // withAppendedId keeps the request's bduss query, while the backup_file_paths case
                // builds a bare id URI without it.
                ret = ContentUris.withAppendedId(uri, rowId);
                break;

            case 3:
                rowId = wdb.insertWithOnConflict("backup_file_paths", null, values,
                        conflictType);
                notifyInserted(uri, values);
                ret = BackupFilePathsUri.uriWithId(rowId);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return ret;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Codes: 1 is success, 3 is backup_file_paths and 4 is databases. Each pattern matches
        // only the bare path, not one followed by an id.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(DirectoryBackupContract.authority, "success", 1);
        uriMatcher.addURI(DirectoryBackupContract.authority, "backup_file_paths", 3);
        uriMatcher.addURI(DirectoryBackupContract.authority, "databases", 4);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up here: the database opens lazily in openDatabase.
        return true;
    }
}
