/*
 * Serves the strengthen_app_list table as a content provider under
 * StrengthenAppContract.authority. attachInfo sets up a UriMatcher for three URI shapes: the bare
 * authority for the whole list, a numeric segment for one app id, and any other segment for one
 * package name. Inserts accept only the list shape, queries accept all three shapes, and updates
 * accept the list and package shapes. Queries and updates go through SelectionBuilder on the
 * database from StrengthenAppDbHelper. After each insert or update, a notify method sends a change
 * to observers unless the inherited suppressNotify flag is set.
 */
package com.baidu.netdisA.strengthenapp.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppContract.StrengthenAppColumns;

public class StrengthenAppProvider extends BaseContentProvider {

    /**
     * The codes that uriMatcher returns for the list, app-id and package URI shapes.
     */
    private static final int URI_MATCH_DIR = 1000;

    private static final int URI_MATCH_APP_ID = 1001;

    private static final int URI_MATCH_PACKAGE = 1002;

    /**
     * Set in onCreate and returned from openDatabase; the insert, query and update methods open
     * their database from it.
     */
    private UpgradableOpenHelper dbHelper;

    /**
     * Built in attachInfo after super.attachInfo returns; all URI matching here depends on it.
     */
    private UriMatcher uriMatcher;

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) {}

    @Override
    protected boolean needsTransaction(Uri uri) {
        return true;
    }

    @Override
    public void notifyInserted(Uri uri, ContentValues values) {
        notifyUri(uri);
    }

    /**
     * An update through a package URI is announced on CONTENT_URI, so observers of the whole list,
     * including list cursors whose notification URI is CONTENT_URI, hear about it. Other URIs
     * notify themselves.
     */
    @Override
    public void notifyUpdated(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) == URI_MATCH_PACKAGE) {
            notifyUri(StrengthenAppContract.CONTENT_URI);
        } else {
            notifyUri(uri);
        }
    }

    @Override
    public void notifyDeleted(Uri uri) {
        notifyUri(uri);
    }

    /**
     * Sends the change with no specific observer and syncToNetwork false, and sends nothing while
     * suppressNotify is set.
     */
    private void notifyUri(Uri uri) {
        if (!suppressNotify.get()) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        return dbHelper;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new StrengthenAppDbHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri doInsert(Uri uri, ContentValues values) {
        // The optional CONFLICT query parameter selects the SQLiteDatabase conflict constant. For
        // example, ?CONFLICT=4 selects CONFLICT_IGNORE. With no parameter the constant is
        // CONFLICT_REPLACE, which overrides the table's ON CONFLICT IGNORE, so a repeated app_id
        // replaces the old row. A non-numeric value throws NumberFormatException.
        String conflict = uri.getQueryParameter("CONFLICT");
        int conflictAlgorithm =
                (TextUtils.isEmpty(conflict)) ? SQLiteDatabase.CONFLICT_REPLACE : Integer
                        .parseInt(conflict);

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int uriMatch = uriMatcher.match(uri);

        switch (uriMatch) {
            case URI_MATCH_DIR: {
                // The returned row id is not checked, so the notification and the returned URI
                // happen for an ignored duplicate too.
                db.insertWithOnConflict("strengthen_app_list", null, values, conflictAlgorithm);
                notifyInserted(uri, values);
                // Built from the APP_ID in values, so values must contain APP_ID; for example, 42
                // gives CONTENT_URI/42.
                return StrengthenAppUris.buildAppIdUri(values
                        .getAsInteger(StrengthenAppColumns.APP_ID));
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public int doBulkInsert(Uri uri, ContentValues[] values) {
        return 0;
    }

    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The cursor's notification URI is the requested URI, so a list cursor is told of changes
        // announced on CONTENT_URI.
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final ContentResolver resolver = getContext().getContentResolver();
        final int match = uriMatcher.match(uri);
        // buildQuery sets the table and the filter for the match, and where then adds the caller's
        // selection on top.
        Cursor cursor = buildQuery(uri, match).where(selection, selectionArgs)
                .query(db, projection, sortOrder);
        if (cursor != null) {
            cursor.setNotificationUri(resolver, uri);
        }
        return cursor;
    }

    private SelectionBuilder buildQuery(Uri uri, int match) {
        // A new builder is made for each call. An unmatched URI falls to the default case and
        // throws.
        final SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
            case URI_MATCH_DIR: {
                return builder.setTable("strengthen_app_list");
            }
            case URI_MATCH_APP_ID: {
                // The '#' pattern guarantees digits, so CONTENT_URI/42 filters on app_id=42. A
                // segment beyond int range throws NumberFormatException.
                final int appId = StrengthenAppUris.parseAppId(uri);
                return builder.setTable("strengthen_app_list").where(
                        StrengthenAppColumns.APP_ID + "=?",
                        new String[] {
                            String.valueOf(appId)
                        });
            }
            case URI_MATCH_PACKAGE: {
                final String pkgName = StrengthenAppUris.parsePackageName(uri);
                // COLLATE NOCASE ignores ASCII case, so Pkg.Name and pkg.name select the same
                // rows.
                return builder.setTable("strengthen_app_list").where(
                        StrengthenAppColumns.PACKAGE_NAME + "=? COLLATE NOCASE",
                        new String[] {
                            String.valueOf(pkgName)
                        });
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int retVal = 0;
        // Only the list and package URIs can be updated; an app-id URI throws here, even though
        // queries accept it.
        switch (uriMatcher.match(uri)) {
            case URI_MATCH_DIR: {
                SelectionBuilder builder = new SelectionBuilder();
                builder.setTable("strengthen_app_list");
                // For the list URI, only the caller's selection filters the rows.
                retVal = builder.where(selection, selectionArgs).update(db, values);
                notifyUpdated(uri, values);
                break;
            }
            case URI_MATCH_PACKAGE: {
                SelectionBuilder builder = new SelectionBuilder();
                final String packageName = StrengthenAppUris.parsePackageName(uri);
                // Adds the case-insensitive package filter first; the second where call then adds
                // the caller's selection.
                builder.setTable("strengthen_app_list").where(
                        StrengthenAppColumns.PACKAGE_NAME + "=? COLLATE NOCASE", packageName);
                retVal = builder.where(selection, selectionArgs).update(db, values);
                notifyUpdated(uri, values);
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // The number of rows changed, as reported by SelectionBuilder.update.
        return retVal;
    }

    @Override
    public int doDelete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);

        // The order of addURI calls matters. UriMatcher tries sibling patterns in the order they
        // were added, so a numeric segment such as 42 matches '#' before '*', and a package name
        // made only of digits is treated as an app id. The null path registers the bare authority
        // as the list URI.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(StrengthenAppContract.authority, "#",
                URI_MATCH_APP_ID);
        uriMatcher.addURI(StrengthenAppContract.authority, "*",
                URI_MATCH_PACKAGE);
        uriMatcher.addURI(StrengthenAppContract.authority, null,
                URI_MATCH_DIR);
    }
}
