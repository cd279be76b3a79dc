/*
 * Exposes the local_file_list table of LocalFileDatabaseHelper through a content provider.
 * attachInfo registers two URI patterns: the list URI, which only insert accepts, and the category
 * URI, which delete, update and query turn into a SelectionBuilder filtered on category before
 * adding the caller's selection. Each write sends a change notification for the request URI unless
 * the inherited suppressNotify flag is set. Query cursors are bound to that same URI so that
 * observers see those changes.
 */
package com.baidu.netdisA.localfile.scanner.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class LocalFileContentProvider extends BaseContentProvider {

    private UpgradableOpenHelper dbHelper;
    private UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        dbHelper = new LocalFileDatabaseHelper(getContext());
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // The authority comes from LocalFileAuthority, so URIs under any other authority match
        // nothing and fall to the unknown-uri branches.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(LocalFileAuthority.authority, "localfilelist", 3100);
        // The # segment matches only digits, so getCategoryId's Integer.parseInt sees numeric
        // text; for example, localfilelist/category/3 gives match 3101 and category 3.
        uriMatcher.addURI(LocalFileAuthority.authority, "localfilelist/category/#", 3101);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case 3100: {
                final SQLiteDatabase db = dbHelper.getWritableDatabase();
                // insertOrThrow raises SQLException on failure instead of returning -1, and a row
                // duplicating an existing category and local_path replaces it under the table's ON
                // CONFLICT REPLACE rule.
                long id = db.insertOrThrow("local_file_list", null, values);
                notifyInserted(uri, values);
                return LocalFileContract.buildItemUri(id);
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }

    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return 0;
    }



    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only category URIs resolve here; the plain list URI or any other throws
        // UnsupportedOperationException before the database is opened.
        final SelectionBuilder builder = buildLocalFileQuery(uri, uriMatcher.match(uri));
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int retVal = builder.where(selection, selectionArgs).delete(db);
        // Notifies even when no row was deleted.
        notifyDeleted(uri);
        return retVal;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SelectionBuilder builder = buildLocalFileQuery(uri, uriMatcher.match(uri));
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int retVal = builder.where(selection, selectionArgs).update(db, values);
        notifyUpdated(uri, values);
        return retVal;
    }

    /**
     * Maps match 3101 to local_file_list with a category=? clause built from the URI's third path
     * segment; every other match code throws.
     */
    private SelectionBuilder buildLocalFileQuery(Uri uri, int match) {
        SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
            case 3101:
                int category = LocalFileContract.getCategoryId(uri);
                return builder.setTable("local_file_list")
                        .where("category=?",String.valueOf(category));
        }

        throw new UnsupportedOperationException("Unknown uri: " + uri);

    }

    private SelectionBuilder buildQueryForUri(Uri uri, int match) {
        final SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
            case 3101: {
                int category = LocalFileContract.getCategoryId(uri);
                return builder.setTable("local_file_list")
                        .where("category=?",String.valueOf(category));
            }
            default: {
                StringBuilder sb = new StringBuilder();
                sb.append("Unknown uri: ").append(uri);
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    /**
     * Both the URI's category clause and the caller's selection are added to the builder; a list
     * URI without a category throws.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SelectionBuilder builder = buildQueryForUri(uri, match);
        Cursor retVal = builder.where(selection, selectionArgs)
                .query(db, projection, sortOrder);

        if (retVal != null) {
            // Registers the cursor for change notifications on the request URI, the same URIs the
            // notify methods signal.
            retVal.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return retVal;

    }

    @Override
    protected boolean needsTransaction(Uri uri) {
        return true;
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) {
    }

    /**
     * Sends the change with a null observer and syncToNetwork false, and sends nothing while
     * suppressNotify is true.
     */
    private void notifyUriChanged(Uri uri) {
        if (!suppressNotify.get()) {
            getContext().getContentResolver()
                    .notifyChange(uri, null, false);
        }
    }

    @Override
    public void notifyInserted(Uri item, ContentValues values) {
        notifyUriChanged(item);
    }

    @Override
    public void notifyDeleted(Uri item) {
        notifyUriChanged(item);
    }

    @Override
    public void notifyUpdated(Uri item, ContentValues values) {
        notifyUriChanged(item);
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        return dbHelper;
    }

}
