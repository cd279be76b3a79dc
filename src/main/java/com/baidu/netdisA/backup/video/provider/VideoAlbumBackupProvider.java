/*
 * Serves the success, failed and backup_file_paths tables of a per-account SQLite database through
 * a content provider, and exposes a databases URI whose update closes that database. Each query,
 * insert, update and delete on a table first opens the helper for the logged-in uid. It then
 * refuses the call unless the URI's bduss matches the current account, returning null, -1 or an id
 * of -1 without touching data. The helper is cached in a field and created lazily under a static
 * lock, and closing it makes the next call reopen the file for whichever uid is logged in then.
 * checkTransactionState, overridden from the base class, ends an open transaction and throws when
 * the account has logged out or changed.
 */
package com.baidu.netdisA.backup.video.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class VideoAlbumBackupProvider extends BaseContentProvider {

    /**
     * These are the codes that uriMatcher returns for the four paths registered in attachInfo. Any
     * other URI matches as UriMatcher.NO_MATCH and reaches the default branches.
     */
    private static final int SUCCESS_URI_ID = 1;
    private static final int FAILED_URI_ID = 2;
    private static final int BACKUP_FILEPATHS_URI_ID = 3;
    private static final int DATABASES_URI_ID = 4;

    /**
     * Cached helper for the current uid's file. It is null until openDatabase creates it, and null
     * again after closeDatabase.
     */
    private UpgradableOpenHelper dbHelper;

    private UriMatcher uriMatcher;

    /**
     * The lock is static, so helper creation in openDatabase is serialized across every instance
     * of this class.
     */
    private static final Object dbLock = new Object();

    /**
     * Returns true only for a non-empty bduss equal to the logged-in account's, so a URI built for
     * another account, or one without a bduss, is refused.
     */
    private boolean isCurrentUser(String bduss) {
        return !TextUtils.isEmpty(bduss) && bduss.equals(AccountUtils.getInstance().getBduss());
    }

    /**
     * Dropping the helper makes the next openDatabase() open the file for whichever uid is
     * logged in at that time.
     */
    private void closeDatabase() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    @Override
    protected int doUpdate(Uri uri, ContentValues values, String selection,
                         String[] selectionArgs) {
        // Stays -1 when no database is available or the URI names another account.
        int updates = -1;
        int matched = uriMatcher.match(uri);
        // This branch runs before openDatabase and skips the bduss check, so it closes the helper
        // whichever account the URI names, and it always reports one row updated.
        if (DATABASES_URI_ID == matched) {
            // an update on the databases uri closes the current user's database
            closeDatabase();
            notifyUpdated(uri, values);
            return 1;
        } else {
            UpgradableOpenHelper dbHelper = openDatabase();
            if (null == dbHelper || !isCurrentUser(VideoAlbumBackupContract.getBduss(uri))) {
                return updates;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Each table branch notifies observers of the exact request URI. An unmatched URI
            // throws instead of returning -1.
            switch (matched) {
                case SUCCESS_URI_ID:
                    updates = db.update("success", values, selection, selectionArgs);
                    notifyUpdated(uri, values);
                    break;
                case FAILED_URI_ID:
                    updates = db.update("failed", values, selection, selectionArgs);
                    notifyUpdated(uri, values);
                    break;
                case BACKUP_FILEPATHS_URI_ID:
                    updates = db.update("backup_file_paths", values, selection, selectionArgs);
                    notifyUpdated(uri, values);
                    break;
                default:
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return updates;
    }

    @Override
    protected int doDelete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = -1;
        UpgradableOpenHelper dbHelper = openDatabase();
        String bduss = VideoAlbumBackupContract.getBduss(uri);
        // The account check comes before URI matching, so an unknown URI from a non-current
        // account returns -1 instead of throwing.
        if (dbHelper == null || !isCurrentUser(bduss)) {
            return deleted;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The databases URI has no case here, so a delete on it throws
        // UnsupportedOperationException.
        int matched = uriMatcher.match(uri);
        switch (matched) {
            case SUCCESS_URI_ID:
                deleted = db.delete("success", selection, selectionArgs);
                notifyDeleted(uri);
                break;
            case FAILED_URI_ID:
                deleted = db.delete("failed", selection, selectionArgs);
                notifyDeleted(uri);
                break;
            case BACKUP_FILEPATHS_URI_ID:
                deleted = db.delete("backup_file_paths", selection, selectionArgs);
                notifyDeleted(uri);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return deleted;
    }

    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        UpgradableOpenHelper dbHelper = openDatabase();
        // A refused query returns a null cursor, not an empty one, so callers must check for null.
        if (dbHelper == null || !isCurrentUser(VideoAlbumBackupContract.getBduss(uri))) {
            return cursor;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int matched = uriMatcher.match(uri);
        switch (matched) {
            case SUCCESS_URI_ID:
                cursor = db.query("success", projection, selection, selectionArgs,
                        null, null, sortOrder);
                if (cursor != null) {
                    // Registering the request URI lets this cursor's observers hear the
                    // notifyChange calls made for the same table URI.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case FAILED_URI_ID:
                cursor = db.query("failed", projection, selection, selectionArgs,
                        null, null, sortOrder);
                if (cursor != null) {
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case BACKUP_FILEPATHS_URI_ID:
                cursor = db.query("backup_file_paths", projection, selection, selectionArgs,
                        null, null, sortOrder);
                if (cursor != null) {
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Does no work at creation; openDatabase opens the file lazily and needs a logged-in uid.
        return true;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        String uid = AccountUtils.getInstance().getUid();
        // Without a uid there is no file to choose, so callers get null and return their refusal
        // value.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        String bduss = AccountUtils.getInstance().getBduss();
        // The outer test avoids locking once a helper exists. The bduss is read again inside the
        // lock, so an account that logged out in the meantime gets no helper. The file is chosen
        // by uid, while the bduss only gates creation.
        if (dbHelper == null && !TextUtils.isEmpty(bduss)) {
            synchronized (dbLock) {
                bduss = AccountUtils.getInstance().getBduss();
                if (dbHelper == null && !TextUtils.isEmpty(bduss)) {
                    dbHelper = new VideoAlbumDbHelper(getContext(), uid);
                }
            }
        }
        return dbHelper;
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri)
            throws OperationApplicationException {
        // A null database is handled by dropping the cached helper and returning without an
        // exception.
        if (db == null) {
            closeDatabase();
            return;
        }
        String uriBduss = VideoAlbumBackupContract.getBduss(uri);
        String bduss = AccountUtils.getInstance().getBduss();
        // Fails when nobody is logged in, or when the URI carries a bduss that differs from the
        // current one; a URI without a bduss passes while anyone is logged in. An open transaction
        // is ended before the helper is closed, and then the exception is thrown.
        if (TextUtils.isEmpty(bduss) ||
                (!TextUtils.isEmpty(uriBduss) && !uriBduss.equals(bduss))) {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
            throw new OperationApplicationException("user is logout");
        } else {
            int matched = uriMatcher.match(uri);
            // An open transaction is ended here because an update on the databases URI closes the
            // database.
            if (DATABASES_URI_ID == matched && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    @Override
    public void notifyDeleted(Uri uri) {
        // suppressNotify belongs to the base class, and while it is set no change is announced.
        // The false argument asks the resolver not to sync the change to the network.
        if (!suppressNotify.get()) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }

    @Override
    public void notifyInserted(Uri uri, ContentValues values) {
        // Uses the same gating as notifyDeleted; values is unused and only the URI is announced.
        if (!suppressNotify.get()) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }

    @Override
    public void notifyUpdated(Uri uri, ContentValues values) {
        if (!suppressNotify.get()) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }

    @Override
    protected boolean needsTransaction(Uri uri) {
        // The databases URI is exempt because its update only closes the helper and runs no SQL.
        return uriMatcher.match(uri) != DATABASES_URI_ID;
    }

    @Override
    protected Uri doInsert(Uri uri, ContentValues values) {
        Uri newUri = null;
        UpgradableOpenHelper dbHelper = openDatabase();
        String bduss = VideoAlbumBackupContract.getBduss(uri);
        if (dbHelper == null || !isCurrentUser(bduss)) {
            // A refused insert still returns a URI, with -1 appended to the request URI.
            // saveBackupPath then parses -1 and reports failure.
            return ContentUris.withAppendedId(uri, -1);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The optional CONFLICT parameter holds a SQLiteDatabase CONFLICT_* constant as a number.
        // When it is absent or empty, conflicting rows are replaced, and a non-numeric value
        // throws NumberFormatException.
        String conflictAlgorithm = uri.getQueryParameter("CONFLICT");
        int conflict;
        if (TextUtils.isEmpty(conflictAlgorithm)) {
            conflict = SQLiteDatabase.CONFLICT_REPLACE;
        } else {
            conflict = Integer.parseInt(conflictAlgorithm);
        }
        int matched = uriMatcher.match(uri);
        switch (matched) {
            case SUCCESS_URI_ID:
                // insertWithOnConflict returns -1 on failure, and that id goes into the returned
                // URI; observers are notified either way.
                long id = db.insertWithOnConflict("success", null, values, conflict);
                notifyInserted(uri, values);
                newUri = ContentUris.withAppendedId(uri, id);
                break;
            case FAILED_URI_ID:
                id = db.insertWithOnConflict("failed", null, values, conflict);
                notifyInserted(uri, values);
                newUri = ContentUris.withAppendedId(uri, id);
                break;
            case BACKUP_FILEPATHS_URI_ID:
                id = db.insertWithOnConflict("backup_file_paths", null, values, conflict);
                notifyInserted(uri, values);
                // backup_file_paths rows get a withId URI without the bduss parameter. The result
                // tables instead append the id to the request URI, keeping its query.
                newUri = BackupFilePathsUri.withId(id);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return newUri;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // The matcher is built here, after the base attachInfo. UriMatcher ignores query
        // parameters such as bduss but matches paths exactly, so success/5 does not match
        // SUCCESS_URI_ID.
        super.attachInfo(context, info);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(VideoAlbumBackupContract.AUTHORITY,
                "success",
                SUCCESS_URI_ID);
        uriMatcher.addURI(VideoAlbumBackupContract.AUTHORITY,
                "failed",
                FAILED_URI_ID);
        uriMatcher.addURI(VideoAlbumBackupContract.AUTHORITY,
                "backup_file_paths",
                BACKUP_FILEPATHS_URI_ID);
        uriMatcher.addURI(VideoAlbumBackupContract.AUTHORITY,
                "databases",
                DATABASES_URI_ID);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

}
