/*
 * Exposes the safe box SQLite tables through a content provider. Each uri is matched to an integer
 * code, and the code chooses a table and a filter. Every insert, update, delete and query first
 * checks that the uri's bduss equals the logged-in account's. Only then is the database helper
 * fetched; it is created lazily and shared across threads under one lock. An update on the
 * close_database uri closes that helper, so the next call builds a fresh one. Writes notify
 * observers of the uri unless notification is suppressed or is_notify=false is given.
 */
package com.baidu.netdisA.safebox.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class SafeBoxContentProvider extends BaseContentProvider {

    /**
     * Set on first use by openDatabase and cleared by closeDatabase. It is volatile so the
     * unlocked read in openDatabase sees the latest value.
     */
    private volatile UpgradableOpenHelper databaseHelper;

    private final static UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Guards both creating and closing databaseHelper, so the two never interleave.
     */
    private static final Object lock = new Object();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Builds the table and filter used by update and delete. Only codes 101, 200, 203 and 300 are
     * handled; any other code, including 100 or the no-match value, throws
     * UnsupportedOperationException.
     */
    private SelectionBuilder buildQuery(Uri uri, int code) {

        SelectionBuilder builder = new SelectionBuilder();

        switch (code) {

        case 101: {

            builder.setTable("user_info");
            break;
        }

        case 200: {

            builder.setTable("safe_box_file_list");
            break;
        }

        case 203: {

            String dir = SafeBoxFilesUri.getDirectoryPathFromUri(uri);
            builder.setTable("safe_box_file_list").where("parent_path=? COLLATE NOCASE", dir);
            break;
        }

        case 300: {
            builder.setTable("safe_box_search");
            break;
        }

        default: {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        }

        return builder;
    }


    /**
     * Query-side counterpart of buildQuery. It also serves codes 201, 202, 204 and 205, which pick
     * single files, subfolders or a category.
     */
    private SelectionBuilder buildFilteredQuery(Uri uri, int code) {

        final SelectionBuilder selectionBuilder = new SelectionBuilder();
        switch (code) {

        case 101: {
            return selectionBuilder.setTable("user_info");
        }

        case 200: {
            return selectionBuilder.setTable("safe_box_file_list");
        }

        case 203: {
            String dir = SafeBoxFilesUri.getDirectoryPathFromUri(uri);
            return selectionBuilder.setTable("safe_box_file_list").where("parent_path=? COLLATE NOCASE",
                    dir);
        }

        case 201: {
            // For ".../serverpath/<encoded path>" the segments are safeboxfiles, files, serverpath
            // and the path, so index 3 holds the path, which is decoded back.
            String serverPath = SafeBoxFilesUri.decodeDirectory(uri);
            return selectionBuilder.setTable("safe_box_file_list").where("server_path=? COLLATE NOCASE", serverPath);
        }

        // Same directory filter as 203, narrowed to rows with isdir=1, so only the subfolders are
        // returned.
        case 204: {
            String dir = SafeBoxFilesUri.getDirectoryPathFromUri(uri);
            return selectionBuilder.setTable("safe_box_file_list").where("parent_path=? COLLATE NOCASE", dir)
                    .where("isdir=1");
        }

        // Example: ".../category/3/files" matches 202 and yields file_category='3' with isdir=0,
        // so only the non-folder files of that category.
        case 202: {
            int category = SafeBoxFilesUri.getIdFromUri(uri);
            return selectionBuilder.setTable("safe_box_file_list").where("file_category=?", String.valueOf(category))
                    .where("isdir=0");
        }

        case 205: {
            // Segments are safeboxfiles, files, fsid and the id, so index 3 is the file id.
            String fileId = uri.getPathSegments().get(3);
            return selectionBuilder.setTable("safe_box_file_list").where("fid=?", fileId);
        }

        case 300: {
            return selectionBuilder.setTable("safe_box_search");
        }

        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * In these patterns "*" matches one segment of any text and "#" matches digits only. Codes in
     * the 100s cover closing and user info, the 200s the file list, and 300 search.
     */
    public static UriMatcher buildUriMatcher() {

        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = SafeBoxContract.AUTHORITY;

        matcher.addURI(authority, "close_database", 100);

        matcher.addURI(authority, "user_info", 101);

        matcher.addURI(authority, "safeboxfiles/files", 200);

        matcher.addURI(authority, "safeboxfiles/files/fsid/*", 205);

        matcher.addURI(authority, "safeboxfiles/files/serverpath/*", 201);

        matcher.addURI(authority, "safeboxfiles/files/category/#/files", 202);

        matcher.addURI(authority, "safeboxfiles/files/directory/*/files", 203);

        matcher.addURI(authority, "safeboxfiles/files/directory/*/", 204);

        matcher.addURI(authority, "search", 300);

        return matcher;
    }

    /**
     * Uses double-checked locking: an existing helper is returned without taking the lock;
     * otherwise the check is repeated under the lock before creating one. Returns null when the
     * account has no bduss.
     */
    @Override
    public UpgradableOpenHelper openDatabase() {

        final String bduss = AccountUtils.getInstance().getBduss();
        UpgradableOpenHelper helper = databaseHelper;

        if (null == helper && !TextUtils.isEmpty(bduss)) {
            synchronized (lock) {

                // Reads the bduss again inside the lock, because the account may have changed
                // while this thread waited.
                final String userBduss = AccountUtils.getInstance().getBduss();
                if (null == databaseHelper && !TextUtils.isEmpty(userBduss)) {
                    databaseHelper = new SafeBoxDatabaseHelper(getContext());
                }
                helper = databaseHelper;
            }
        }

        return helper;
    }

    /**
     * Left empty, so no transaction-state check is made here.
     */
    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) {

    }

    /**
     * Closes and clears the shared helper under the same lock used for creation, so a later
     * openDatabase builds a new one.
     */
    private void closeDatabase() {

        synchronized (lock) {
            if (null != databaseHelper) {
                databaseHelper.close();
                databaseHelper = null;
            }
        }
    }


    @Override
    public void notifyInserted(Uri uri, ContentValues contentValues) {
        notifyResolver(uri);
    }

    @Override
    public void notifyUpdated(Uri uri, ContentValues contentValues) {
        notifyResolver(uri);
    }

    /**
     * Reports that every uri needs a transaction.
     */
    @Override
    protected boolean needsTransaction(Uri uri) {
        return true;
    }

    @Override
    protected Uri doInsert(Uri uri, ContentValues contentValues) {

        // A uri whose bduss is not the current account's is rejected, and null is returned.
        final String bduss = SafeBoxContract.getBduss(uri);

        if (!isCurrentUser(bduss)) {
            return null;
        }

        final SQLiteDatabase db = openDatabase().getWritableDatabase();
        final int match = uriMatcher.match(uri);
        // The conflict algorithm comes from the CONFLICT query parameter as an integer and
        // defaults to CONFLICT_REPLACE. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        String conflictString = uri.getQueryParameter("CONFLICT");
        int conflictInt = TextUtils.isEmpty(conflictString) ? SQLiteDatabase.CONFLICT_REPLACE : Integer.parseInt(conflictString);

        if (null == db) {
            return null;
        }

        switch (match) {

        case 101: {

            final long rowId = db.insert("user_info", null, contentValues);

            if (rowId > 0) {
                notifyInserted(uri, contentValues);
            }
            break;
        }

        // For the directory code the returned uri is rebuilt from the inserted row's server_path,
        // not taken from the input uri.
        case 204: {

            final long rowId = db.insertWithOnConflict("safe_box_file_list", null, contentValues, conflictInt);

            if (rowId > 0) {
                notifyInserted(uri, contentValues);
            }
            final String serverPath = contentValues.getAsString("server_path");
            uri = SafeBoxFilesUri.buildDirectoryUri2(serverPath, bduss);
            break;
        }

        case 300: {

            final long rowId = db.insertWithOnConflict("safe_box_search", null, contentValues, conflictInt);

            if (rowId > 0) {

                notifyInserted(uri, contentValues);
            }

            break;
        }

        // Any other code, including no match, inserts into safe_box_file_list. A disk I/O error
        // leaves rowId at 0, so observers are not notified, and the returned uri is built from the
        // row's fid.
        default: {

            long rowId = 0;
            try {
                rowId = db.insertWithOnConflict("safe_box_file_list", null, contentValues, conflictInt);
            } catch (SQLiteDiskIOException e) {

                // 磁盘IO出错时忽略，不做通知
            }

            if (rowId > 0) {

                notifyInserted(uri, contentValues);
            }
            final String fid = contentValues.getAsString("fid");
            uri = SafeBoxFilesUri.buildFidUri(fid);

            break;
        }
        }

        // Codes 101 and 300 return the input uri unchanged.
        return uri;
    }

    @Override
    protected int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        // -1 signals either a uri for another user or no database.
        int numRows = -1;
        final String bduss = SafeBoxContract.getBduss(uri);

        if (!isCurrentUser(bduss)) {
            return numRows;
        }

        final int code = uriMatcher.match(uri);

        // The close_database uri (code 100) closes the helper without touching any table and
        // reports one affected row.
        if (100 == code) {
            closeDatabase();
            notifyUpdated(uri, values);
            return 1;
        }

        final SQLiteDatabase db = openDatabase().getWritableDatabase();

        if (null != db) {

            SelectionBuilder builder = buildQuery(uri, code);
            builder = builder.where(selection, selectionArgs);
            numRows = builder.update(db, values);
            // Observers are notified even when no row was changed.
            notifyUpdated(uri, values);
        }

        return numRows;
    }

    @Override
    protected int doDelete(Uri uri, String selection, String[] selectionArgs) {

        int numRows = -1;
        final String bduss = SafeBoxContract.getBduss(uri);

        if (!isCurrentUser(bduss)) {
            return numRows;
        }

        final int code = uriMatcher.match(uri);
        final SQLiteDatabase db = openDatabase().getWritableDatabase();

        if (null != db) {

            SelectionBuilder builder = buildQuery(uri, code);
            builder = builder.where(selection, selectionArgs);
            numRows = builder.delete(db);
            notifyDeleted(uri);
        }

        return numRows;
    }

    /**
     * Returns null for a uri belonging to another user. It uses buildFilteredQuery, so it accepts
     * more codes than update or delete. The cursor is registered on the uri, so a later
     * notifyChange on that uri tells the cursor's observers the data changed.
     */
    @Nullable
    @Override
    protected Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;
        final String bduss = SafeBoxContract.getBduss(uri);

        if (!isCurrentUser(bduss)) {
            return cursor;
        }

        final SQLiteDatabase db = openDatabase().getWritableDatabase();

        if (null != db) {

            int code = uriMatcher.match(uri);
            final Context context = getContext();
            final ContentResolver contentResolver = context.getContentResolver();
            SelectionBuilder builder = buildFilteredQuery(uri, code);
            builder = builder.where(selection, selectionArgs);
            cursor = builder.query(db, projection, sortOrder);

            if (null != cursor) {
                cursor.setNotificationUri(contentResolver, uri);
            }
        }

        return cursor;
    }

    @Override
    public void notifyDeleted(Uri uri) {
        notifyResolver(uri);
    }

    /**
     * Returns null for every uri.
     */
    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * A null or empty bduss never matches; otherwise the two strings must be exactly equal.
     */
    private boolean isCurrentUser(String bduss) {

        return !TextUtils.isEmpty(bduss) && bduss.equals(AccountUtils.getInstance().getBduss());
    }

    /**
     * Skipped when the inherited suppressNotify flag is set or the uri has is_notify=false.
     * Otherwise it calls notifyChange with no observer and syncToNetwork false.
     */
    private void notifyResolver(Uri uri) {
        if (suppressNotify.get() || "false".equals(uri.getQueryParameter("is_notify"))) {
            return;
        }

        final Context context = getContext();
        final ContentResolver contentResolver = context.getContentResolver();
        contentResolver.notifyChange(uri, null, false);
    }

}
