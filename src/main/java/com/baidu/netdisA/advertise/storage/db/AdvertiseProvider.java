/*
 * Serves the advertise tables through a content provider: a UriMatcher turns each incoming URI
 * into an integer code, and per-operation helpers map that code to a table plus an optional row
 * filter built with SelectionBuilder. Queries, inserts, updates and deletes each accept a
 * different set of codes and throw UnsupportedOperationException for the rest. Writes notify the
 * request URI, and writes carrying state or offset_size also notify the downloads scheduler and
 * processing URIs. dbHelper is created in onCreate and used by every operation afterwards.
 */
package com.baidu.netdisA.advertise.storage.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

/**
 * Content provider for advertise schedules, contents, actions, personal close records and downloads.
 */
public class AdvertiseProvider extends BaseContentProvider {

    /**
     * Codes: 0 schedule, 1 one advertise, 2 its contents, 3 its actions, 4 personal, 5 downloads,
     * 6 one download, 7 scheduler, 8 one scheduler row, 9 processing. "*" matches any single
     * segment and "#" only digits, so downloads/scheduler never matches downloads/#.
     */
    private static UriMatcher uriMatcher = buildUriMatcher();

    private UpgradableOpenHelper dbHelper;

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = AdvertiseContract.authority;

        matcher.addURI(authority, "schedule", 0);
        matcher.addURI(authority, "schedule/*", 1);
        matcher.addURI(authority, "schedule/*/contents", 2);
        matcher.addURI(authority, "schedule/*/actions", 3);
        matcher.addURI(authority, "personal", 4);
        matcher.addURI(authority, "downloads", 5);
        matcher.addURI(authority, "downloads/#", 6);
        matcher.addURI(authority, "downloads/scheduler", 7);
        matcher.addURI(authority, "downloads/scheduler/#", 8);
        matcher.addURI(authority, "downloads/processing", 9);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Every do* method dereferences dbHelper, so none of them can run before this assignment.
        dbHelper = new AdvertiseDatabaseHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Any caller asking for a MIME type gets an exception.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Nullable
    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The URI-derived table and filter are set first, then the caller's selection is added on
        // the same builder.
        final SelectionBuilder builder = buildQuerySelection(uri);
        Cursor cursor = builder
                .where(selection, selectionArgs)
                .query(db, projection, sortOrder);
        // Registering the request URI lets the cursor refresh when notifyChange fires for that
        // same URI.
        if (cursor != null && getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        return dbHelper;
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) {
    }

    @Override
    public void notifyDeleted(Uri uri) {
        notifyChange(uri, null);
    }

    @Override
    public void notifyInserted(Uri uri, ContentValues values) {
        notifyChange(uri, values);
    }

    @Override
    public void notifyUpdated(Uri uri, ContentValues values) {
        notifyChange(uri, values);
    }

    @Override
    protected boolean needsTransaction(Uri uri) {
        return true;
    }

    @Override
    protected int doDelete(Uri uri, String selection, String[] selectionArgs) {
        final SelectionBuilder builder = buildSelection(uri);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        final int count = builder.where(selection, selectionArgs).delete(db);
        notifyDeleted(uri);
        return count;
    }

    @Override
    protected Uri doInsert(Uri uri, ContentValues values) {
        Uri result = uri;
        // Inserts accept codes 0, 2, 3, 4, 5, 6 and 9; codes 1, 7 and 8 throw. For code 6 the id
        // in the URI is ignored and a new row is added.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case 0: {
                dbHelper.getWritableDatabase().insert("schedule", null, values);
                notifyInserted(uri, values);
                // The returned URI is built from the advertise_id value, whether or not the insert
                // itself succeeded.
                result = AdvertiseContract.Schedule.buildAdvertiseUri(values.getAsString("advertise_id"));
                break;
            }

            case 2: {
                dbHelper.getWritableDatabase().insert("contents", null, values);
                notifyInserted(uri, values);
                result = AdvertiseContract.Contents.buildContentsUri(values.getAsString("advertise_id"));
                break;
            }

            case 3: {
                dbHelper.getWritableDatabase().insert("actions", null, values);
                notifyInserted(uri, values);
                result = AdvertiseContract.Actions.buildActionsUri(values.getAsString("advertise_id"));
                break;
            }

            case 4: {
                dbHelper.getWritableDatabase().insert("personal", null, values);
                notifyInserted(uri, values);
                result = AdvertiseContract.Personal.getPersonalUri();
                break;
            }

            case 5:
            case 6:
            case 9: {
                long newId = dbHelper.getWritableDatabase().insert("downloads", null, values);
                notifyInserted(uri, values);
                // SQLiteDatabase.insert returns -1 on failure, leaving the request URI as the
                // result; a new id 12 on downloads gives downloads/12.
                if (newId > 0) {
                    result = ContentUris.withAppendedId(uri, newId);
                }
                break;
            }

            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }

        return result;
    }

    @Override
    protected int doUpdate(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // Only download URIs can be updated; schedule, contents, actions and personal URIs throw.
        final SelectionBuilder builder = buildDownloadSelection(uri);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int updateCount = builder.where(selection, selectionArgs).update(db, values);
        // Passing values lets notifyChange also notify the scheduler and processing URIs on state
        // or offset_size changes.
        notifyUpdated(uri, values);
        return updateCount;
    }

    private SelectionBuilder buildDownloadSelection(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        final int match = uriMatcher.match(uri);

        switch (match) {
            case 5:
            case 7:
            case 9: {
                builder.setTable("downloads");
                break;
            }

            case 6:
            case 8: {
                builder.setTable("downloads");
                builder.where("_id=?", String.valueOf(ContentUris.parseId(uri)));
                break;
            }

            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }

        return builder;
    }

    private void notifyChange(Uri uri, ContentValues values) {
        // suppressNotify comes from BaseContentProvider; while it is set, no URI is notified.
        if (!suppressNotify.get()) {
            Context context = getContext();
            if (context != null) {
                // false for syncToNetwork means the change is reported to local observers only.
                context.getContentResolver().notifyChange(uri, null, false);
            }

            if (values != null) {
                // state notifies both scheduler and processing, offset_size only processing;
                // values holding both notify processingUri twice.
                if (values.containsKey("state")) {
                    getContext().getContentResolver().notifyChange(AdvertiseContract.Downloads.schedulerUri, null, false);
                    getContext().getContentResolver().notifyChange(AdvertiseContract.Downloads.processingUri, null, false);
                }
                if (values.containsKey("offset_size")) {
                    getContext().getContentResolver().notifyChange(AdvertiseContract.Downloads.processingUri, null, false);
                }
            }
        }
    }

    /**
     * Codes 1 to 3 take the advertise id from path segment 1 and filter their table by it.
     */
    private SelectionBuilder buildQuerySelection(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        int match = uriMatcher.match(uri);

        switch (match) {
            // get all advertises
            case 0: {
                builder.setTable("schedule");
                break;
            }

            // get advertise by advertiseId
            case 1: {
                String advertiseId = AdvertiseContract.Schedule.getAdvertiseId(uri);
                builder.setTable("schedule")
                        .where("advertise_id=?", advertiseId);
                break;
            }

            case 2: {
                String advertiseId = AdvertiseContract.Contents.getAdvertiseId(uri);
                builder.setTable("contents")
                        .where("advertise_id=?", advertiseId);
                break;
            }

            case 3: {
                String advertiseId = AdvertiseContract.Actions.getAdvertiseId(uri);
                builder.setTable("actions")
                        .where("advertise_id=?", advertiseId);
                break;
            }

            case 4: {
                builder.setTable("personal");
                break;
            }

            case 5:
            case 7:
            case 9: {
                builder.setTable("downloads");
                break;
            }

            case 6:
            case 8: {
                builder.setTable("downloads")
                        .where("_id=?", String.valueOf(ContentUris.parseId(uri)));
                break;
            }

            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }

        return builder;
    }

    /**
     * Same mapping as buildQuerySelection except that contents and actions URIs are rejected.
     */
    private SelectionBuilder buildSelection(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        int match = uriMatcher.match(uri);

        switch (match) {
            // get all advertises
            case 0: {
                builder.setTable("schedule");
                break;
            }

            // get advertise by advertiseId
            case 1: {
                String advertiseId = AdvertiseContract.Schedule.getAdvertiseId(uri);
                builder.setTable("schedule")
                        .where("advertise_id=?", advertiseId);
                break;
            }

            case 4: {
                builder.setTable("personal");
                break;
            }

            case 5:
            case 7:
            case 9: {
                builder.setTable("downloads");
                break;
            }

            case 6:
            case 8: {
                builder.setTable("downloads")
                        .where("_id=?", String.valueOf(ContentUris.parseId(uri)));
                break;
            }

            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }

        return builder;
    }
}
