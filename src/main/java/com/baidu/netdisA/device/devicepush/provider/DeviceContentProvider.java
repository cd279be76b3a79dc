/*
 * Provider operations for transfer tasks and bound devices over the SQLite database returned by
 * the supplied IOpenable. The codes registered in buildUriMatcher choose the target: 1001 is the
 * task list, 1002 is one task by _id and 2001 is bound devices. A SelectionBuilder picks the table
 * for each code, but list reads for 1001 go through the joined view instead. After each insert,
 * update or delete, observers are notified unless the thread-local flag is set or the URI carries
 * is_notify=false.
 */
package com.baidu.netdisA.device.devicepush.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisA.kernel.storage.db.IContentProvider;
import com.baidu.netdisA.kernel.storage.db.IOpenable;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class DeviceContentProvider implements IContentProvider {

    private final IOpenable openable;

    /**
     * Per-thread flag read in notifyIfNeeded. Its value is unboxed, so a ThreadLocal that yields
     * null on the calling thread makes every write throw a NullPointerException.
     */
    private final ThreadLocal<Boolean> suppressNotify;

    public DeviceContentProvider(IOpenable osd, ThreadLocal<Boolean> notify) {
        openable = osd;
        suppressNotify = notify;
    }

    /**
     * Match codes other than 1001, 1002 and 2001 return a builder with no table set.
     */
    private SelectionBuilder getQueryBuilder(int uriMatch) {

        SelectionBuilder queryBuilder = new SelectionBuilder();
        switch (uriMatch) {
            case 2001: // bound devices
                queryBuilder.setTable("bound_device_list");
                break;

            case 1001: // transmissions
            case 1002: // one transmission by id
                queryBuilder.setTable("device_transferlist");
                break;

            default:
                break;
        }

        return queryBuilder;

    }

    /**
     * For 1002, the last path segment is bound as the _id argument; for .../transmissions/_id/5 it
     * is "5". Callers' selections are added to the same builder afterwards.
     */
    private SelectionBuilder getBuilderForUri(int uriMatch, Uri uri) {
        SelectionBuilder builder = getQueryBuilder(uriMatch);
        if (uriMatch == 1002) {
            builder.where("_id=?", new String[] { uri.getLastPathSegment() });
        }
        return builder;
    }

    public boolean shouldNotify() {
        return true;
    }

    private void notifyIfNeeded(ContentResolver resolver, Uri uri) {
        // Notification needs all three gates to pass: the thread flag is false, shouldNotify() is
        // true and the URI does not say is_notify=false.
        if (!suppressNotify.get().booleanValue() && shouldNotify()) {
            if (DeviceContract.isNotify(uri)) {
                resolver.notifyChange(uri, null, false);
            }
        }
    }

    @Override
    public void notifyDelete(int uriMatch, ContentResolver resolver, Uri uri) {
        notifyIfNeeded(resolver, uri);
    }

    @Override
    public void notifyUpdate(int uriMatch, ContentResolver resolver, Uri uri, ContentValues values) {
        notifyIfNeeded(resolver, uri);
    }

    @Override
    public void notifyInsert(int uriMatch, ContentResolver resolver, Uri uri, ContentValues values) {
        notifyIfNeeded(resolver, uri);
    }

    @Override
    public Cursor query(int uriMatch, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        if (db == null) {
            return null;
        }

        Cursor cursor;
        switch (uriMatch) {
            case 1001: // transmissions are read through the joined view
                // The view is an inner join, so tasks whose dest_device_id matches no bound device
                // are not returned here. Single-row reads under 1002 go to the table itself.
                cursor = db.query("device_transferlist_view",
                        projection, selection,
                        selectionArgs, null, null, sortOrder);
                if (cursor != null) {
                    // Registers the cursor on this URI so that a later notifyChange on it marks
                    // the cursor's data as changed.
                    cursor.setNotificationUri(resolver, uri);
                }
                break;

            default:
                SelectionBuilder builder = getBuilderForUri(uriMatch, uri);
                builder.where(selection, selectionArgs);
                cursor = builder.query(db, projection, sortOrder);
                if (cursor != null) {
                    cursor.setNotificationUri(resolver, uri);
                }
        }
        return cursor;
    }

    @Override
    public Uri insert(int uriMatch, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            ContentValues values) {
        if (db == null) {
            return null;
        }

        Uri insertUri;
        switch (uriMatch) {
            case 1001: {
                // The task table has UNIQUE(task_id) ON CONFLICT REPLACE, so inserting a task_id
                // that already exists replaces the old row under a new _id. SQLiteDatabase.insert
                // returns -1 on failure, and that value would then end the returned URI.
                long id = db.insert("device_transferlist", null, values);
                notifyUpdate(uriMatch, resolver, uri, values);
                insertUri = TransmissionUri.getUriForId(id);
                break;
            }

            case 2001:
                db.insert("bound_device_list", null, values);
                notifyUpdate(uriMatch, resolver, uri, values);
                // Bound-device inserts return the request URI, not a per-row URI.
                insertUri = uri;
                break;

            default:
                insertUri = null;
                break;
        }

        return insertUri;
    }

    @Override
    public int bulkInsert(int uriMatch, ContentResolver resolver, SQLiteDatabase db, Uri uri, ContentValues[] values) {
        // Multi-row writes go through ContentResolver.applyBatch instead, as DeviceProviderOps
        // does.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(int uriMatch, ContentResolver resolver, SQLiteDatabase db, Uri uri, ContentValues values,
            String selection,
            String[] selectionArgs) {
        SelectionBuilder selectionBuilder = getBuilderForUri(uriMatch, uri);
        selectionBuilder.where(selection, selectionArgs);
        int count = selectionBuilder.update(db, values);
        // Observers are notified even when no row matched and count is 0.
        notifyInsert(uriMatch, resolver, uri, values);
        return count;
    }

    /**
     * Deletes the matching rows.
     *
     * @return the number of deleted rows, or -1 if there is no database
     */
    @Override
    public int delete(int uriMatch, ContentResolver resolver, SQLiteDatabase db, Uri uri, String selection,
            String[] selectionArgs) {
        if (db == null) {
            return -1;
        }

        int deleteCount;
        SelectionBuilder selectionBuilder = getBuilderForUri(uriMatch, uri);
        selectionBuilder.where(selection, selectionArgs);
        deleteCount = selectionBuilder.delete(db);
        notifyDelete(uriMatch, resolver, uri);
        return deleteCount;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        return openable.openDatabase();
    }

    /**
     * The '#' wildcard matches only numeric segments, so .../_id/abc matches no code. The matcher
     * passed in is filled and returned for chaining.
     */
    public static UriMatcher buildUriMatcher(String authority, UriMatcher uriMatcher) {

        uriMatcher.addURI(authority, "path_device/transmissions", 1001);
        uriMatcher.addURI(authority, "path_device/transmissions/_id/#", 1002);
        uriMatcher.addURI(authority, "path_device/bounddevice", 2001);

        return uriMatcher;
    }
}
