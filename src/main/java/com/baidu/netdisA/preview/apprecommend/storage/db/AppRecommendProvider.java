/*
 * Serves the recommends and downloads tables through a UriMatcher built in attachInfo and a
 * database helper created in onCreate. For query, update and delete, the URI becomes a
 * SelectionBuilder with a table and an optional _id filter, and the caller's selection is then
 * added. Each insert, update and delete sends a change notification on its URI. State or
 * offset_size writes also notify the scheduler and processing URIs, unless the inherited
 * suppressNotify flag is set. Inserts accept only recommends and the downloads, downloads/# and
 * processing patterns.
 */
package com.baidu.netdisA.preview.apprecommend.storage.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class AppRecommendProvider extends BaseContentProvider {

    private UriMatcher uriMatcher;

    private UpgradableOpenHelper dbHelper;

    private static final int DOWNLOADS = 1;

    private static final int DOWNLOADS_ID = 2;

    private static final int DOWNLOADS_SCHEDULER = 3;

    private static final int DOWNLOADS_SCHEDULER_ID = 4;

    private static final int DOWNLOADS_PROCESSING = 5;

    private static final int RECOMMENDS = 0;

    @Override
    protected boolean needsTransaction(Uri uri) {
        return true;
    }


    private SelectionBuilder buildQuery(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        final int match = uriMatcher.match(uri);
        switch (match) {

            case RECOMMENDS:
                // Two or more segments means recommends/<id>. For example, recommends/7 has
                // segments [recommends, 7] and gives _id=7. parseId throws NumberFormatException
                // if the last segment is not a number.
                if (uri.getPathSegments().size() >= 2) {
                    final String id = String.valueOf(ContentUris.parseId(uri));
                    return builder.setTable("recommends").where("_id=?", id);
                } else {
                    return builder.setTable("recommends");
                }

            // A scheduler/<id> URI addresses the same downloads row as downloads/<id>.
            case DOWNLOADS_ID:
            case DOWNLOADS_SCHEDULER_ID:
                return builder.setTable("downloads").where("_id=?",
                        String.valueOf(ContentUris.parseId(uri)));
            // The scheduler and processing paths read the whole downloads table here; they add no
            // filter of their own.
            case DOWNLOADS:
            case DOWNLOADS_SCHEDULER:
            case DOWNLOADS_PROCESSING:
                return builder.setTable("downloads");
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Used for update and delete. Like buildQuery, a recommends/<id> URI adds an _id filter, and
     * the caller's selection narrows the rows further.
     */
    private SelectionBuilder buildUpdateQuery(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case RECOMMENDS:
                if (uri.getPathSegments().size() >= 2) {
                    return builder.setTable("recommends").where("_id=?",
                            String.valueOf(ContentUris.parseId(uri)));
                }
                return builder.setTable("recommends");
            case DOWNLOADS_ID:
            case DOWNLOADS_SCHEDULER_ID:
                return builder.setTable("downloads").where("_id=?",
                        String.valueOf(ContentUris.parseId(uri)));
            case DOWNLOADS:
            case DOWNLOADS_SCHEDULER:
            case DOWNLOADS_PROCESSING:
                return builder.setTable("downloads");
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) {

    }

    @Override
    public int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SelectionBuilder builder = buildUpdateQuery(uri);
        // The caller's selection is added on top of any _id filter from the URI. The notification
        // below is sent even when count is 0.
        int count = builder.where(selection, selectionArgs).update(dbHelper.getWritableDatabase(),
                values);
        notifyUpdated(uri, values);
        return count;
    }


    @Override
    public int doDelete(Uri uri, String selection, String[] selectionArgs) {
        SelectionBuilder builder = buildUpdateQuery(uri);
        int count = builder.where(selection, selectionArgs).delete(dbHelper.getWritableDatabase());
        notifyDeleted(uri);
        return count;
    }

    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final SelectionBuilder builder = buildQuery(uri);
        Cursor cursor = builder.where(selection, selectionArgs).query(dbHelper.getReadableDatabase(),
                projection, sortOrder);
        if (cursor != null) {
            // Registers the cursor for this URI, so observers of the cursor hear about later
            // notifyChange calls on matching URIs.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        return dbHelper;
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

    private void notifyChange(Uri uri, ContentValues values) {
        // For example, updating downloads/5 with values {state} notifies downloads/5, then the
        // scheduler URI, then the processing URI. A delete passes null values, so only the URI
        // itself is notified.
        if (!suppressNotify.get()) {
            Context context = getContext();
            // syncToNetwork is false on every notification sent here.
            context.getContentResolver().notifyChange(uri, null, false);
            if (values != null) {
                if (values.containsKey("state")) {
                    context.getContentResolver().notifyChange(AppRecommendContract.Downloads.SCHEDULER_URI, null, false);
                    context.getContentResolver().notifyChange(AppRecommendContract.Downloads.PROCESSING_URI, null, false);

                }
                if (values.containsKey("offset_size")) {
                    context.getContentResolver().notifyChange(AppRecommendContract.Downloads.PROCESSING_URI, null, false);
                }
            }

        }
    }

    @Override
    public Uri doInsert(Uri uri, ContentValues values) {
        Uri retUri = null;
        switch (uriMatcher.match(uri)) {
            case RECOMMENDS:
                // SQLiteDatabase.insert returns -1 on failure. In that case the request URI is
                // returned unchanged instead of one with an appended id, and the notification has
                // already been sent.
                long aid = dbHelper.getWritableDatabase().insert("recommends", null, values);
                notifyInserted(uri, values);
                if (aid > 0) {
                    retUri = ContentUris.withAppendedId(uri, aid);
                } else {
                    retUri = uri;
                }
                break;
            case DOWNLOADS:
            case DOWNLOADS_ID:
            case DOWNLOADS_PROCESSING:{
                long tid = dbHelper.getWritableDatabase().insert("downloads", null, values);
                notifyInserted(uri, values);
                if (tid > 0) {
                    // For example, inserting through DOWNLOADS_URI and getting row 12 returns
                    // .../downloads/12.
                    retUri = ContentUris.withAppendedId(uri, tid);
                } else {
                    retUri = uri;
                }
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri:" + uri);
        }
        return retUri;
    }


    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // The matcher is built here rather than in onCreate, so any code that matches URIs depends
        // on attachInfo having run first.
        this.uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        this.uriMatcher.addURI(AppRecommendContract.AUTHORITY, "downloads", DOWNLOADS);
        this.uriMatcher.addURI(AppRecommendContract.AUTHORITY, "downloads/#", DOWNLOADS_ID);
        // The literal "scheduler" is not numeric, so it does not collide with the downloads/#
        // pattern.
        this.uriMatcher.addURI(AppRecommendContract.AUTHORITY, "downloads/" + "scheduler",
                DOWNLOADS_SCHEDULER);
        this.uriMatcher.addURI(AppRecommendContract.AUTHORITY, "downloads/" + "scheduler" + "/#",
                DOWNLOADS_SCHEDULER_ID);
        this.uriMatcher.addURI(AppRecommendContract.AUTHORITY, "downloads/" + "processing",
                DOWNLOADS_PROCESSING);

        this.uriMatcher.addURI(AppRecommendContract.AUTHORITY, "recommends", RECOMMENDS);
        // "*" matches any single text segment, so a non-numeric id also lands on RECOMMENDS and
        // fails later in parseId.
        this.uriMatcher.addURI(AppRecommendContract.AUTHORITY, "recommends/*", RECOMMENDS);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // doQuery, doUpdate, doInsert and doDelete all use this helper, and openDatabase returns
        // it.
        dbHelper = new AppRecommendDbHelper(getContext());
        return true;
    }
}
