/*
 * Exposes the account "info" table through a ContentProvider with three URI shapes. The bare
 * authority selects all rows, "login" selects rows whose is_current_login is 1, and any other
 * single segment selects the rows for one account uid. Each URI becomes a SelectionBuilder on
 * "info", to which the caller's selection and arguments are added. Inserts, updates and deletes
 * that touch at least one row notify the request URI, unless the base class's suppressNotify flag
 * is set. needsTransaction asks for a transaction on every URI.
 */
package com.baidu.netdisA.account.storage;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public  class AccountProvider extends BaseContentProvider {

    private static final int ACCOUNT_INFO = 100;

    private static final int ACCOUNT_INFO_UID = 101;

    private static final int ACCOUNT_INFO_CURRENT_LOGIN = 102;

    /**
     * Built once per process, so the three route codes are fixed and shared by every provider
     * instance.
     */
    private static final UriMatcher uriMatcher = createUriMatcher();

    /**
     * Set in onCreate; every database call below depends on it.
     */
    private AccountDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new AccountDbHelper(getContext());
        return true;
    }

    @Override
    protected boolean needsTransaction(final Uri uri) {
        // Every URI, including plain reads routed through the base class, is reported as needing a
        // transaction.
        return true;
    }
    
    private void notifyChange(final Uri uri) {
        if (!suppressNotify.get()) {
            // A null observer and syncToNetwork false mean only local observers, such as cursors
            // tied by doQuery, are told to reload.
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        return dbHelper;
    }

    private static UriMatcher createUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = AccountContract.CONTENT_AUTHORITY;
        // A null path matches the authority with no segments.
        matcher.addURI(authority, null, ACCOUNT_INFO);
        matcher.addURI(authority, "login", ACCOUNT_INFO_CURRENT_LOGIN);
        // UriMatcher tries children in the order they were added, so "login" must come before "*".
        // Otherwise ".../login" would be read as a uid, and an account whose uid is literally
        // "login" cannot be reached by uid.
        matcher.addURI(authority, "*", ACCOUNT_INFO_UID);
        return matcher;
    }

    private SelectionBuilder buildQuery(final Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case ACCOUNT_INFO: {
                return builder.setTable("info");
            }
            case ACCOUNT_INFO_UID: {
                final String uid = AccountUris.getAccountUid(uri);
                return builder.setTable("info")
                        .where("account_uid=?", uid);
            }
            case ACCOUNT_INFO_CURRENT_LOGIN: {
                return builder.setTable("info")
                        .where("is_current_login=?", "1");
            }
            default: {
                // Update and delete on an unmatched URI fail here before the database is touched.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    /**
     * Used only by doQuery. It accepts the same URIs as buildQuery, the base URI included.
     */
    private SelectionBuilder buildQueryForCode(final Uri uri, final int code) {

        final SelectionBuilder builder = new SelectionBuilder();
        switch (code) {
            case ACCOUNT_INFO: {
                return builder.setTable("info");
            }
            case ACCOUNT_INFO_UID: {
                final String uid = AccountUris.getAccountUid(uri);
                return builder.setTable("info")
                        .where("account_uid=?", uid);
            }
            case ACCOUNT_INFO_CURRENT_LOGIN: {
                return builder.setTable("info")
                        .where("is_current_login=?", "1");
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public Uri doInsert(final Uri uri, final ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // insertOrThrow raises on a constraint failure, such as a duplicate account_uid. The
        // returned URI is built from the account_uid in the values, not from rowId, and is null
        // when rowId is not positive.
        final long rowId = db.insertOrThrow("info", null, values);
        Uri newUri = null;
        if (rowId > 0) {
            notifyInserted(uri, values);
            newUri = AccountUris.getAccountUri(values.getAsString("account_uid"));
        }
        return newUri;
    }

    @Override
    protected void checkTransactionState(final SQLiteDatabase db, final Uri uri) {

    }

    @Override
    public int doUpdate(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The caller's selection narrows the URI's own constraint. For example, an update on the
        // login URI changes only current-login rows that also match the selection. Nothing is
        // notified when no row changed.
        final int affectedRows = buildQuery(uri).where(selection, selectionArgs).update(db, values);
        if (affectedRows > 0) {
            notifyUpdated(uri, values);
        }
        return affectedRows;
    }

    @Override
    public int doDelete(final Uri uri, final String selection, final String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes are narrowed the same way as updates and notify only when at least one row was
        // removed.
        final int affectedRows = buildQuery(uri).where(selection, selectionArgs).delete(db);
        if (affectedRows > 0) {
            notifyDeleted(uri);
        }
        return affectedRows;
    }

    @Override
    public Cursor doQuery(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
                        final String sortOrder) {
        Cursor cursor = null;
        // An unmatched URI gives UriMatcher.NO_MATCH, which buildQueryForCode rejects with
        // UnsupportedOperationException.
        final int match = uriMatcher.match(uri);
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = buildQueryForCode(uri, match).where(selection, selectionArgs).query(db, projection, sortOrder);
        if (cursor != null) {
            // Ties the cursor to the requested URI so that notifyChange on that URI tells its
            // observers to reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(final Uri uri) {
        String type;
        final int match = uriMatcher.match(uri);
        switch (match) {
            case ACCOUNT_INFO: {
                // The base URI is a directory type. The uid and login URIs both report an item
                // type.
                type = "vnd.android.cursor.dir/vnd.netdisk.account.info";
                break;
            }
            case ACCOUNT_INFO_UID: {
                type = "vnd.android.cursor.item/vnd.netdisk.account.info";
                break;
            }
            case ACCOUNT_INFO_CURRENT_LOGIN:{
                type = "vnd.android.cursor.item/vnd.netdisk.account.info";
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return type;
    }

    @Override
    public void notifyUpdated(final Uri uri, final ContentValues values) {
        // The values are not used; the notification goes to the URI the change was made through.
        notifyChange(uri);
    }
    @Override
    public void notifyDeleted(final Uri uri) {
        notifyChange(uri);
    }

    @Override
    public void notifyInserted(final Uri uri, final ContentValues values) {
        notifyChange(uri);
    }
}
