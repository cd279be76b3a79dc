/*
 * Serves the per-account photo backup tables through a ContentProvider: insert, query, update and
 * delete on success, failed and backup_file_paths, plus an update on databases that closes the
 * open helper. Each data call first gets the shared helper from openDatabase and checks the uri's
 * bduss against the signed-in account, returning -1, a -1 id or null instead of touching the
 * database when they differ. checkTransactionState and needsTransaction let the base class stop
 * batches when the account changes. Change notifications go to the exact uri that was used.
 */
package com.baidu.netdisA.backup.photo.provider;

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

/**
 * 相册备份Provider
 *
 */
public class PhotoAlbumBackupProvider extends BaseContentProvider {

    /**
     * Created lazily by openDatabase() and bound to the uid of that moment; it stays in use
     * until closeDatabase() clears it, even if the account later changes.
     */
    private volatile UpgradableOpenHelper dbHelper;

    /**
     * Built in attachInfo before any call arrives; it matches bare table paths only, so a uri with
     * a trailing id matches nothing and the data methods throw UnsupportedOperationException for
     * it.
     */
    private UriMatcher uriMatcher;

    /**
     * Guards creating and closing dbHelper so one thread cannot close it while another builds a
     * new one.
     */
    private static final Object LOCK = new Object();

    private boolean isCurrentUser(String bduss) {
        // An empty or null bduss is never treated as the current user.
        return !TextUtils.isEmpty(bduss) &&
                bduss.equals(AccountUtils.getInstance().getBduss());
    }

    /**
     * 关闭数据库
     */
    private void closeDatabase() {
        synchronized (LOCK) {
            if (null != dbHelper) {
                dbHelper.close();
                dbHelper = null;
            }
        }
    }

    @Override
    protected int doUpdate(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int result = 0;

        int matchCode = uriMatcher.match(uri);
        // The databases uri needs no account check: it only closes the helper, so the next call
        // reopens it for whoever is signed in, and it reports one row changed.
        if (PhotoAlbumBackupContract.DATABASES == matchCode) {
            closeDatabase();
            result = 1;
            notifyUpdated(uri, values);
        } else {
            UpgradableOpenHelper helper = openDatabase();
            String bduss = PhotoAlbumBackupContract.getBduss(uri);

            // The account check runs before the match, so an unknown uri from another account
            // returns -1 instead of throwing.
            if (null == helper || !isCurrentUser(bduss)) {
                return -1;
            }
            SQLiteDatabase db = helper.getWritableDatabase();

            switch (matchCode) {
                case PhotoAlbumBackupContract.PHOTO_BACKUP_SUCCESS:
                    result = db.update("success", values,
                            selection, selectionArgs);
                    notifyUpdated(uri, values);
                    break;
                case PhotoAlbumBackupContract.PHOTO_BACKUP_FAILED:
                    result = db.update("failed", values,
                            selection, selectionArgs);
                    notifyUpdated(uri, values);
                    break;
                case PhotoAlbumBackupContract.BACKUP_FILE_PATHS:
                    result = db.update("backup_file_paths", values,
                            selection, selectionArgs);
                    notifyUpdated(uri, values);
                    break;
                default:
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return result;
    }

    @Override
    protected int doDelete(Uri uri, String selection, String[] selectionArgs) {
        int result = 0;

        UpgradableOpenHelper helper = openDatabase();
        String bduss = PhotoAlbumBackupContract.getBduss(uri);

        // Returns -1 without deleting when no uid is present or the uri names a different account
        // than the signed-in one.
        if (null == helper || !isCurrentUser(bduss)) {
            return -1;
        }
        SQLiteDatabase db = helper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case PhotoAlbumBackupContract.PHOTO_BACKUP_SUCCESS:
                result = db.delete("success", selection, selectionArgs);
                notifyDeleted(uri);
                break;
            case PhotoAlbumBackupContract.PHOTO_BACKUP_FAILED:
                result = db.delete("failed", selection, selectionArgs);
                notifyDeleted(uri);
                break;
            case PhotoAlbumBackupContract.BACKUP_FILE_PATHS:
                result = db.delete("backup_file_paths", selection, selectionArgs);
                notifyDeleted(uri);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return result;
    }

    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor result = null;

        UpgradableOpenHelper helper = openDatabase();
        String bduss = PhotoAlbumBackupContract.getBduss(uri);
        // Returns a null cursor, not an empty one, when the account check fails.
        if (null == helper || !isCurrentUser(bduss)) {
            return result;
        }

        SQLiteDatabase db = helper.getReadableDatabase();

        switch (uriMatcher.match(uri)) {
            case PhotoAlbumBackupContract.PHOTO_BACKUP_SUCCESS:
                result = db.query("success", projection,
                        selection, selectionArgs, null, null, sortOrder);
                if (null != result) {
                    // Registering the request uri lets the notifyChange calls in the write methods
                    // refresh this cursor.
                    result.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case PhotoAlbumBackupContract.PHOTO_BACKUP_FAILED:
                result = db.query("failed", projection,
                        selection, selectionArgs, null, null, sortOrder);
                if (null != result) {
                    result.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case PhotoAlbumBackupContract.BACKUP_FILE_PATHS:
                result = db.query("backup_file_paths", projection,
                        selection, selectionArgs, null, null, sortOrder);
                if (null != result) {
                    result.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        String uid = AccountUtils.getInstance().getUid();
        // With no uid there is no database to open; this returns null even if a helper is still
        // cached.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }

        String bduss = AccountUtils.getInstance().getBduss();
        // Double-checked: the volatile read skips the lock once a helper exists, and bduss is read
        // again inside the lock in case the user signed out meanwhile.
        if (null == dbHelper && !TextUtils.isEmpty(bduss)) {
            synchronized (LOCK) {
                bduss = AccountUtils.getInstance().getBduss();
                if (null == dbHelper && !TextUtils.isEmpty(bduss)) {
                    dbHelper = new PhotoAlbumBackupDbHelper(getContext(), uid);
                }
            }

        }
        return dbHelper;
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri)
            throws OperationApplicationException {
        // db为空时关闭数据库，dbhelper置为null
        if (null == db) {
            closeDatabase();
        } else {
            // Because && binds before ||, the check fails when no one is signed in, or when the
            // uri carries a bduss that differs; a uri without bduss passes while someone is signed
            // in.
            String bduss = PhotoAlbumBackupContract.getBduss(uri);

            String currentAccountBduss = AccountUtils.getInstance().getBduss();
            // 非当前登录用户抛出异常，中断回调
            if (TextUtils.isEmpty(currentAccountBduss) || !TextUtils.isEmpty(bduss)
                    && !bduss.equals(currentAccountBduss)) {
                // Any open transaction is ended here before the helper is closed, and the thrown
                // exception then stops the batch.
                if (db.inTransaction()) {
                    db.endTransaction();
                }

                closeDatabase();
                throw new OperationApplicationException("user is logout");
            }

            // needsTransaction reports that the databases uri needs no transaction; any
            // transaction still open for it is ended here.
            if (PhotoAlbumBackupContract.DATABASES == uriMatcher.match(uri)
                    && db.inTransaction()) {
                db.endTransaction();
            }

        }
    }

    @Override
    public void notifyDeleted(Uri baseUri) {
        // The false argument is syncToNetwork; notifications are skipped while suppressNotify
        // reads true.
        if (!suppressNotify.get()) {
            getContext().getContentResolver().notifyChange(baseUri, null, false);
        }
    }

    @Override
    public void notifyInserted(Uri baseUri, ContentValues values) {
        if (!suppressNotify.get()) {
            getContext().getContentResolver().notifyChange(baseUri, null, false);
        }
    }

    @Override
    public void notifyUpdated(Uri baseUri, ContentValues values) {
        if (!suppressNotify.get()) {
            getContext().getContentResolver().notifyChange(baseUri, null, false);
        }
    }

    @Override
    protected boolean needsTransaction(Uri uri) {
        // The databases uri only closes the helper, so it is run without a transaction.
        return PhotoAlbumBackupContract.DATABASES != uriMatcher.match(uri);
    }

    @Override
    protected Uri doInsert(Uri uri, ContentValues values) {
        Uri result = null;

        UpgradableOpenHelper helper = openDatabase();
        String bduss = PhotoAlbumBackupContract.getBduss(uri);
        if (null == helper || !isCurrentUser(bduss)) {
            // Appending -1 to the request uri lets callers read a failed id from the last path
            // segment.
            return ContentUris.withAppendedId(uri, -1);
        }
        SQLiteDatabase db = helper.getWritableDatabase();

        long id = 0;
        // An optional CONFLICT query parameter picks the SQLiteDatabase conflict algorithm by its
        // int value, e.g. CONFLICT=4 gives CONFLICT_IGNORE; without it CONFLICT_REPLACE is used,
        // and a non-numeric value makes parseInt throw.
        String conflictString = uri.getQueryParameter("CONFLICT");
        int conflict;
        if (TextUtils.isEmpty(conflictString)) {
            conflict = SQLiteDatabase.CONFLICT_REPLACE;
        } else {
            conflict = Integer.parseInt(conflictString);
        }

        switch (uriMatcher.match(uri)) {
            case PhotoAlbumBackupContract.PHOTO_BACKUP_SUCCESS:
                // With CONFLICT_REPLACE a repeated local_path and is_compressed pair replaces the
                // old row and returns a new id.
                id = db.insertWithOnConflict("success", null,
                        values, conflict);
                notifyInserted(uri, values);
                result = ContentUris.withAppendedId(uri, id);
                break;
            case PhotoAlbumBackupContract.PHOTO_BACKUP_FAILED:
                id = db.insertWithOnConflict("failed", null,
                        values, conflict);
                notifyInserted(uri, values);
                result = ContentUris.withAppendedId(uri, id);
                break;
            case PhotoAlbumBackupContract.BACKUP_FILE_PATHS:
                id = db.insertWithOnConflict("backup_file_paths", null,
                        values, conflict);
                notifyInserted(uri, values);
                // This uri has no bduss and its second path segment is the id that
                // BackupFilePathsContract.getRecordId reads; insertWithOnConflict gives -1 on
                // failure, and that value ends up there.
                result = BackupFilePathsContract.getUriForId(id);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return result;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(PhotoAlbumBackupContract.AUTHORITY, "success",
                PhotoAlbumBackupContract.PHOTO_BACKUP_SUCCESS);
        uriMatcher.addURI(PhotoAlbumBackupContract.AUTHORITY, "failed",
                PhotoAlbumBackupContract.PHOTO_BACKUP_FAILED);
        uriMatcher.addURI(PhotoAlbumBackupContract.AUTHORITY, "backup_file_paths",
                PhotoAlbumBackupContract.BACKUP_FILE_PATHS);
        uriMatcher.addURI(PhotoAlbumBackupContract.AUTHORITY, "databases",
                PhotoAlbumBackupContract.DATABASES);

    }

}
