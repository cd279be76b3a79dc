/*
 * Exposes open.db through a ContentProvider whose URI matcher, built in attachInfo, maps eight
 * paths to codes 0 to 7. Queries join each task table to sessions and apps, so callers can read
 * app and session columns alongside the task rows. The three-segment task URIs add filters on the
 * app id and session id taken from the path. Inserts, updates and deletes go to plain tables and
 * accept fewer codes, and every write notifies observers of the given URI unless the inherited
 * suppressNotify flag is set.
 */
package com.baidu.netdisA.open.storage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class OpenProvider extends BaseContentProvider {

    /**
     * Shared by doInsert, buildQuery and buildWriteQuery, so a new path needs its code added to
     * each switch that should accept it.
     */
    private UriMatcher uriMatcher;
    /**
     * Created in onCreate and handed to the base class through openDatabase.
     */
    private UpgradableOpenHelper dbHelper;

    @Override
    public boolean onCreate() {

        dbHelper = new OpenDatabase(getContext());
        return true;
    }

    @Override
    protected boolean needsTransaction(Uri uri) {
        return true;
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) {

    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        return dbHelper;
    }

    @Override
    public Uri doInsert(Uri uri, ContentValues values) {

        // Only bare table URIs insert; the three-segment task URIs (codes 3, 5 and 7) fall to the
        // default branch and throw UnsupportedOperationException.
        switch (uriMatcher.match(uri)) {
        case 0:
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // SQLiteDatabase.insert returns -1 on failure, and that value is appended to the
            // returned URI like any row id; observers are notified either way.
            long appsId = db.insert("apps", null, values);
            this.notifyInserted(uri, values);
            return ContentUris.withAppendedId(uri, appsId);
        case 1:
            db = dbHelper.getWritableDatabase();
            long sessionsId = db.insert("sessions", null, values);
            this.notifyInserted(uri, values);
            return ContentUris.withAppendedId(uri, sessionsId);
        case 2:
            db = dbHelper.getWritableDatabase();
            long downloadsId = db.insert("downloads", null, values);
            this.notifyInserted(uri, values);
            return ContentUris.withAppendedId(uri, downloadsId);
        case 6:
            db = dbHelper.getWritableDatabase();
            long previewsId = db.insert("previews", null, values);
            this.notifyInserted(uri, values);
            return ContentUris.withAppendedId(uri, previewsId);
        case 4:
            db = dbHelper.getWritableDatabase();
            long uploadsId = db.insert("uploads", null, values);
            this.notifyInserted(uri, values);
            return ContentUris.withAppendedId(uri, uploadsId);
        default:
            throw new UnsupportedOperationException("Unknown uri:" + uri);
        }
    }

    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        SelectionBuilder builder = buildQuery(uri);
        builder.where(selection, selectionArgs);
        // Registers the cursor on the queried URI so that notifyChange calls for it reach the
        // cursor's observers.
        Cursor cursor = builder.query(dbHelper.getReadableDatabase(), projection, sortOrder);
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        // Writes use buildWriteQuery, which names one table with no joins, so selections here must
        // use that table's own columns; sessions URIs throw.
        SelectionBuilder builder = buildWriteQuery(uri);
        builder.where(selection, selectionArgs);
        int rows = builder.update(dbHelper.getWritableDatabase(), values);
        // Observers are notified even when zero rows changed.
        this.notifyUpdated(uri, values);
        return rows;
    }

    @Override
    public int doDelete(Uri uri, String selection, String[] selectionArgs) {

        SelectionBuilder builder = buildWriteQuery(uri);
        builder.where(selection, selectionArgs);
        int rows = builder.delete(dbHelper.getWritableDatabase());
        this.notifyDeleted(uri);
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Builds the read selection for each match code: apps alone, sessions joined to apps, or a
     * task table left-joined to sessions and apps.
     */
    private SelectionBuilder buildQuery(Uri uri) {

        SelectionBuilder selection = new SelectionBuilder();
        String appId = null;
        String sessionId = null;

        switch (uriMatcher.match(uri)) {
        case 0:
            selection.setTable("apps");
            break;
        case 1:
            // app_id exists in both tables, so it is mapped to apps; a session with no app row
            // still appears, with null app columns.
            selection.setTable("sessions LEFT JOIN apps ON sessions.app_id=apps.app_id");
            selection.mapColumn("app_id", "apps");
            break;
        case 3:
            // For .../downloads/a1/s9 these calls read a1 and s9. The two where calls then keep
            // only rows of that app and session, so rows without a matching session or app, which
            // the LEFT JOINs would otherwise keep, drop out.
            appId = TaskContract.getAppId(uri);
            sessionId = TaskContract.getSessionId(uri);
            selection.setTable("downloads LEFT JOIN sessions ON downloads.session_id=sessions.session_id"
                + " LEFT JOIN apps ON sessions.app_id=apps.app_id");
            // _id, session_id and app_id each exist in more than one joined table, so each is
            // mapped to one table; here _id names the downloads row.
            selection.mapColumn("_id", "downloads");
            selection.mapColumn("session_id", "sessions");
            selection.mapColumn("app_id", "apps");
            selection.where("apps.app_id=?", appId);
            selection.where("sessions.session_id=?", sessionId);
            break;
        case 2:
            selection.setTable("downloads LEFT JOIN sessions ON downloads.session_id=sessions.session_id"
                + " LEFT JOIN apps ON sessions.app_id=apps.app_id");
            selection.mapColumn("_id", "downloads");
            selection.mapColumn("session_id", "sessions");
            selection.mapColumn("app_id", "apps");
            break;
        case 7:
            appId = TaskContract.getAppId(uri);
            sessionId = TaskContract.getSessionId(uri);
            selection.setTable("previews LEFT JOIN sessions ON previews.session_id=sessions.session_id"
                + " LEFT JOIN apps ON sessions.app_id=apps.app_id");
            selection.mapColumn("_id", "previews");
            selection.mapColumn("session_id", "sessions");
            selection.mapColumn("app_id", "apps");
            selection.where("apps.app_id=?", appId);
            selection.where("sessions.session_id=?", sessionId);
            break;
        case 6:
            selection.setTable("previews LEFT JOIN sessions ON previews.session_id=sessions.session_id"
                + " LEFT JOIN apps ON sessions.app_id=apps.app_id");
            selection.mapColumn("_id", "previews");
            selection.mapColumn("session_id", "sessions");
            selection.mapColumn("app_id", "apps");
            break;
        case 5:
            appId = TaskContract.getAppId(uri);
            sessionId = TaskContract.getSessionId(uri);
            selection.setTable("uploads LEFT JOIN sessions ON uploads.session_id=sessions.session_id"
                + " LEFT JOIN apps ON sessions.app_id=apps.app_id");
            selection.mapColumn("_id", "uploads");
            selection.mapColumn("session_id", "sessions");
            selection.mapColumn("app_id", "apps");
            selection.where("apps.app_id=?", appId);
            selection.where("sessions.session_id=?", sessionId);
            break;
        case 4:
            selection.setTable("uploads LEFT JOIN sessions ON uploads.session_id=sessions.session_id"
                + " LEFT JOIN apps ON sessions.app_id=apps.app_id");
            selection.mapColumn("_id", "uploads");
            selection.mapColumn("session_id", "sessions");
            selection.mapColumn("app_id", "apps");
            break;
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return selection;
    }

    /**
     * Write selections cover apps and the three task tables only; sessions (code 1) and the
     * three-segment URIs throw UnsupportedOperationException.
     */
    private SelectionBuilder buildWriteQuery(Uri uri) {

        SelectionBuilder selection = new SelectionBuilder();

        switch (uriMatcher.match(uri)) {
        case 0:
            selection.setTable("apps");
            break;
        case 2:
            selection.setTable("downloads");
            break;
        case 6:
            selection.setTable("previews");
            break;
        case 4:
            selection.setTable("uploads");
            break;
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return selection;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {

        super.attachInfo(context, info);
        // Registers eight paths; each three-segment pattern accepts any app id and session id
        // segment.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(OpenConstants.AUTHORITY, "apps", 0);
        uriMatcher.addURI(OpenConstants.AUTHORITY, "sessions", 1);
        // Each * matches one segment, so downloads/a1/s9 yields 3 while bare downloads yields 2.
        uriMatcher.addURI(OpenConstants.AUTHORITY, "downloads/*/*", 3);
        uriMatcher.addURI(OpenConstants.AUTHORITY, "downloads", 2);
        uriMatcher.addURI(OpenConstants.AUTHORITY, "previews/*/*", 7);
        uriMatcher.addURI(OpenConstants.AUTHORITY, "previews", 6);
        uriMatcher.addURI(OpenConstants.AUTHORITY, "uploads/*/*", 5);
        uriMatcher.addURI(OpenConstants.AUTHORITY, "uploads", 4);
    }

    @Override
    public void notifyInserted(Uri uri, ContentValues values) {
        notifyUriChange(uri);
    }

    @Override
    public void notifyUpdated(Uri uri, ContentValues values) {
        notifyUriChange(uri);
    }

    @Override
    public void notifyDeleted(Uri uri) {
        notifyUriChange(uri);
    }

    /**
     * Every insert, update and delete ends here; passing false as the third argument asks for no
     * sync to the network.
     */
    private void notifyUriChange(Uri uri) {
        // suppressNotify is inherited; while it holds true, no change is announced.
        if (!suppressNotify.get()) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }
}
