/*
 * Serves a per-user contact_time_machine table through a content provider and lets clients close
 * the database through the databases URI. Request URIs carry a bduss query parameter. Queries and
 * inserts run only when that parameter matches the logged-in account; otherwise the caller gets a
 * null cursor or an id of -1. openDatabase lazily builds one helper for the current uid,
 * closeDatabase drops it, and checkTransactionState closes it and aborts a batch once the account
 * has logged out or the bduss differs.
 */
package com.baidu.netdisA.backup.pim.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class PimProvider extends BaseContentProvider {

    /**
     * Maps the two paths under the authority to the TYPE_ codes; any other path yields NO_MATCH
     * (-1).
     */
    private final static UriMatcher uriMatcher = buildUriMatcher();
    /**
     * Created on demand by openDatabase and set to null by closeDatabase, so the next request
     * reopens it for whoever is logged in then.
     */
    private UpgradableOpenHelper databaseHelper;
    /**
     * Static, so it serialises helper creation across every instance of this class in the process.
     */
    private final static Object lock = new Object();
    private static final int TYPE_CONTACT_TIME_MACHINE = 0;
    private static final int TYPE_DATABASES = 1;

    /**
     * True only for a non-empty bduss equal to the logged-in account's; a null or empty parameter
     * always fails.
     */
    private boolean isCurrentUser(String bduss) {
        return !TextUtils.isEmpty(bduss) && bduss.equals(AccountUtils.getInstance().getBduss());
    }

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = PimProviderContract.authority;
        matcher.addURI(authority, "contact_time_machine", TYPE_CONTACT_TIME_MACHINE);// add contact fs info
        matcher.addURI(authority, "databases", TYPE_DATABASES);// add databases

        return matcher;
    }

    /**
     * Only the contact_time_machine path can be queried; the databases path and unknown URIs throw
     * UnsupportedOperationException.
     */
    private SelectionBuilder createQueryBuilder(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case TYPE_CONTACT_TIME_MACHINE: {
                builder.setTable("contact_time_machine");
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return builder;
    }

    /**
     * Setting the field to null after closing makes the next openDatabase build a fresh helper,
     * possibly for a different uid.
     */
    private void closeDatabase() {
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
    }

    @Override
    public int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int res = 0;
        final int match = uriMatcher.match(uri);
        switch (match) {
            case TYPE_DATABASES: {
                closeDatabase();
                notifyUpdated(uri, values);
                res = 1;
                break;
            }
        }
        return res;
    }

    @Override
    public int doDelete(Uri uri, String selection, String[] selectionArgs) {
        // Delete does nothing for any path and always reports 0 rows.
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final UpgradableOpenHelper helper = openDatabase();
        Cursor cursor = null;
        if (helper != null && isCurrentUser(PimProviderContract.getBduss(uri))) {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Once the user check passes, a query on the databases path throws here instead of
            // returning null.
            SelectionBuilder query = createQueryBuilder(uri);
            cursor = query.where(selection, selectionArgs).query(db, projection, sortOrder);
            if (cursor != null) {
                // mark: this should be uri, not only uri without querys
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened at startup; the helper is built on the first request through
        // openDatabase.
        return false;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        String bduss = AccountUtils.getInstance().getBduss();
        if (databaseHelper == null && !TextUtils.isEmpty(bduss)) {
            synchronized (lock) {
                bduss = AccountUtils.getInstance().getBduss();
                if (databaseHelper == null && !TextUtils.isEmpty(bduss)) {
                    databaseHelper = new PimDatabaseHelper(getContext(), uid);
                }
            }
        }
        return databaseHelper;
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) throws OperationApplicationException {
        if (db == null) {
            closeDatabase();
            return;
        }
        String bduss = PimProviderContract.getBduss(uri);
        String currentUserBduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(currentUserBduss) || (!TextUtils.isEmpty(bduss) && !bduss.equals(currentUserBduss))) {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
            throw new OperationApplicationException("user is logout");
        }

        final int match = uriMatcher.match(uri);
        if (match == TYPE_DATABASES && db.inTransaction()) {
            db.endTransaction();
        }
    }

    @Override
    protected boolean needsTransaction(Uri uri) {
        final int match = uriMatcher.match(uri);
        if (match == TYPE_DATABASES) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * All three notification hooks are empty, so inserts and the databases update send no change
     * notification to observers registered through setNotificationUri.
     */
    @Override
    public void notifyDeleted(Uri uri) {

    }

    @Override
    public void notifyInserted(Uri uri, ContentValues values) {
    }

    @Override
    public void notifyUpdated(Uri uri, ContentValues values) {
    }

    @Override
    public Uri doInsert(Uri uri, ContentValues values) {
        Uri result = null;
        final UpgradableOpenHelper helper = openDatabase();
        if (helper != null && isCurrentUser(PimProviderContract.getBduss(uri))) {
            final int match = uriMatcher.match(uri);
            switch (match) {
                case TYPE_CONTACT_TIME_MACHINE: {
                    final SQLiteDatabase db = helper.getWritableDatabase();
                    final long ret = db.insert("contact_time_machine", null, values);
                    notifyInserted(uri, values);
                    result = ContentUris.withAppendedId(uri, ret);
                    break;
                }
                default: {
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
                }
            }
        } else {
            result = ContentUris.withAppendedId(uri, -1);
        }
        return result;
    }

}
