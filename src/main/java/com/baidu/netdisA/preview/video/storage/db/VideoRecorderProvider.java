package com.baidu.netdisA.preview.video.storage.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.storage.db.IContentProvider;
import com.baidu.netdisA.kernel.storage.db.IOpenable;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class VideoRecorderProvider implements IContentProvider {

    private final IOpenable openable;

    /**
     * notifyChangeIfNeeded unboxes get(), so this must hold a non-null value on every writing
     * thread; true silences that thread's notifications.
     */
    private final ThreadLocal<Boolean> notifySuppressed;

    public VideoRecorderProvider(IOpenable openable, ThreadLocal<Boolean> notifySuppressed) {
        this.openable = openable;
        this.notifySuppressed = notifySuppressed;
    }

    private SelectionBuilder createQuery(Uri uri, int match) {
        final SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
            // Only code 3201 is handled, so update and delete on the bare video_recorder URI
            // (3200) throw UnsupportedOperationException.
            case 3201: {
                String filename = VideoRecorderColumns.getFilename(uri);
                return builder.setTable("video_recorder_fileinfo")
                        .where("video_name=?", filename);
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public int bulkInsert(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri, ContentValues[] values) {
        // Bulk inserts write nothing, send no notification and return 0.
        return 0;
    }
    
    private void notifyChangeIfNeeded(ContentResolver resolver, Uri uri) {
        if (!notifySuppressed.get() && shouldNotify()) {
            resolver.notifyChange(uri, null, false);
        }
    }
    
    public static void registerUris(String authority, UriMatcher matcher) {
        matcher.addURI(authority, "video_recorder", 3200);
        matcher.addURI(authority, "video_recorder/video_filename/*", 3201);
    }

    @Override
    public int update(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri, ContentValues values,
            String selection, String[] selectionArgs) {
        if (db == null) {
            // -1 signals that no database was available, unlike 0, which means no rows changed.
            return -1;
        }
        int count = createQuery(uri, match)
                .where(selection, selectionArgs)
                .update(db, values);
        // Update notifies through notifyInsert; all three notify methods behave the same.
        notifyInsert(match, resolver, uri, values);
        return count;
    }

    @Override
    public int delete(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri, String selection,
            String[] selectionArgs) {
        if (db == null) {
            return -1;
        }
        int count = createQuery(uri, match)
                .where(selection, selectionArgs)
                .delete(db);
        notifyDelete(match, resolver, uri);
        return count;
    }

    @Override
    public Cursor query(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        final SelectionBuilder builder = new SelectionBuilder();
        // Query ignores match, so the URI must have a third path segment holding the file name;
        // .../video_recorder alone throws IndexOutOfBoundsException.
        String filename = VideoRecorderColumns.getFilename(uri);
        builder.setTable("video_recorder_fileinfo")
                .where("video_name=?", filename);
        final Cursor cursor = builder.where(selection, selectionArgs)
                .query(db, projection, sortOrder);
        if (cursor != null) {
            cursor.setNotificationUri(resolver, uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri, ContentValues values) {
        final String conflict = uri.getQueryParameter("CONFLICT");
        // An optional CONFLICT query parameter picks the SQLite conflict algorithm by its integer
        // code; an absent or empty value means REPLACE, and a non-numeric value throws
        // NumberFormatException.
        final int conflictAlgorithm = TextUtils.isEmpty(conflict) ? SQLiteDatabase.CONFLICT_REPLACE : Integer.parseInt(conflict);
        Uri ret = null;
        if (db != null) {
            // insertWithOnConflict returns -1 on failure; the id URI is still built and reads back
            // as -1, which VideoRecordDao treats as failure.
            long id = db.insertWithOnConflict("video_recorder_fileinfo", null, values, conflictAlgorithm);
            // Notifies on the request URI, not on the new row's id URI.
            notifyUpdate(match, resolver, uri, values);
            ret = VideoRecorderColumns.buildIdUri(id);
        }
        return ret;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        return openable.openDatabase();
    }

    @Override
    public void notifyDelete(int match, ContentResolver resolver, Uri uri) {
        notifyChangeIfNeeded(resolver, uri);
    }

    @Override
    public void notifyUpdate(int match, ContentResolver resolver, Uri uri, ContentValues values) {
        notifyChangeIfNeeded(resolver, uri);
    }
    
    @Override
    public void notifyInsert(int match, ContentResolver resolver, Uri uri, ContentValues values) {
        notifyChangeIfNeeded(resolver, uri);
    }

    public boolean shouldNotify() {
        // Always true, so only the thread flag can suppress notifications.
        return true;
    }
}
