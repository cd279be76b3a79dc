/*
 * Content provider over the per-user AppBackupDatabase that routes URIs through a UriMatcher to
 * the three tables and the restore-list view. The database helper is created lazily for the
 * signed-in uid once a bduss exists, and it is kept until closeDatabase drops it. Query and insert
 * return null unless the URI's bduss equals the current account's. When that check fails,
 * checkTransactionState also rolls back, closes the database and throws. Writes notify the request
 * URI and, for app detail and download URIs, the restore-list URI as well, unless notifications
 * are suppressed.
 */
package com.baidu.netdisA.backup.appbackup.storage.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class AppBackupProvider extends BaseContentProvider {
    /**
     * Stays null until a user with both a uid and a bduss is signed in, and closeDatabase resets
     * it to null.
     */
    private UpgradableOpenHelper database;

    /**
     * Static, so it is shared by all provider instances. It guards creation of the helper.
     */
    private static final Object dbLock = new Object();

    private UriMatcher uriMatcher = null;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // -1 is UriMatcher.NO_MATCH, which match returns for any URI not registered below.
        this.uriMatcher = new UriMatcher(-1);
        String authority = AppBackupContract.AUTHORITY;
        // Code 1 performs no SQL. An update on it closes the helper so the next call opens one for
        // whoever is signed in then.
        this.uriMatcher.addURI(authority, "databases", 1);
        this.uriMatcher.addURI(authority, "backup_app_files", 100);
        // The * wildcard takes the package name as the third path segment.
        this.uriMatcher.addURI(authority, "backup_app_files/package_name/*", 101);
        this.uriMatcher.addURI(authority, "app_restore_list", 107);
        this.uriMatcher.addURI(authority, "downloads", 102);
        // # matches a numeric row id. Codes 103 and 105 select one download task by _id.
        this.uriMatcher.addURI(authority, "downloads/#", 103);
        this.uriMatcher.addURI(authority, "downloads/scheduler", 104);
        this.uriMatcher.addURI(authority, "downloads/scheduler/#", 105);
        this.uriMatcher.addURI(authority, "downloads/processing", 106);
        // 108 and 109 are accepted only by update and delete. 1 is handled only by update.
        this.uriMatcher.addURI(authority, "downloads/sync", 108);
        this.uriMatcher.addURI(authority, "downloads/clear", 109);
        this.uriMatcher.addURI(authority, "backup_records", 110);
    }

    @Override
    public boolean onCreate() {
        openDatabase();
        return true;
    }

    @Override
    protected boolean needsTransaction(Uri uri) {
        return true;
    }

    @Override
    @Nullable
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        // With no uid, this returns null, and callers treat null as "no database". With a uid but
        // an empty bduss, it returns the current helper, which may still be null.
        String userId = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(userId)) {
            return null;
        } else {
            String bduss = AccountUtils.getInstance().getBduss();
            // The check outside the lock avoids locking once a helper exists. The repeat inside,
            // with a fresh bduss read, stops two threads from each creating a helper.
            if (this.database == null && !TextUtils.isEmpty(bduss)) {
                synchronized(dbLock) {
                    bduss = AccountUtils.getInstance().getBduss();
                    if (this.database == null && !TextUtils.isEmpty(bduss)) {
                        // The helper is bound to the uid read at this moment. A later change of
                        // account reaches a new file only after closeDatabase clears this field.
                        this.database = new AppBackupDatabase(this.getContext(), userId);
                    }
                }
            }

            return this.database;
        }
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) throws OperationApplicationException {
        if (null == db) {
            this.closeDatabase();
        } else if (!this.isCurrentUser(AppBackupContract.getBduss(uri))) {
            if (db.inTransaction()) {
                db.endTransaction();
            }

            this.closeDatabase();
            throw new OperationApplicationException("user is logout");
        }
    }

    @Override
    public void notifyDeleted(Uri uri) {
        this.notifyChanges(uri);
    }

    @Override
    public void notifyUpdated(Uri uri, ContentValues values) {
        this.notifyChanges(uri);
    }

    @Override
    public void notifyInserted(Uri uri, ContentValues values) {
        this.notifyChanges(uri);
    }

    private boolean isCurrentUser(String bduss) {
        // An empty or missing bduss never matches, even when the account itself has no bduss.
        return !TextUtils.isEmpty(bduss) && bduss.equals(AccountUtils.getInstance().getBduss());
    }

    @Override
    @Nullable
    protected Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        UpgradableOpenHelper helper = this.openDatabase();
        // Returns a null cursor, rather than throwing, when no database can be opened or the URI
        // belongs to a different account.
        if (null != helper && this.isCurrentUser(AppBackupContract.getBduss(uri))) {
            int type = this.uriMatcher.match(uri);
            SQLiteDatabase db = helper.getWritableDatabase();
            // The table and filter come from the URI code, and the caller's selection is added on
            // top. Unknown codes throw UnsupportedOperationException.
            SelectionBuilder builder = this.buildQueryForMatch(uri, type).where(selection, selectionArgs);
            Cursor cursor = builder.query(db, projection, sortOrder);
            if (cursor != null) {
                // Observers are registered on the exact request URI, bduss parameter included,
                // which is the URI notifyChanges later notifies.
                cursor.setNotificationUri(this.getContext().getContentResolver(), uri);
            }

            return cursor;
        } else {
            return null;
        }
    }

    @Override
    protected int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int retCount;
        // A databases URI only closes the helper and notifies, reporting one affected row.
        if (1 == this.uriMatcher.match(uri)) {
            this.closeDatabase();
            this.notifyUpdated(uri, values);
            retCount = 1;
        } else {
            SQLiteOpenHelper helper = this.openDatabase();
            if (helper == null) {
                // -1 signals that no database could be opened, as opposed to 0 rows matched.
                retCount = -1;
            } else {
                // buildQuery rejects the 107 view and any unmatched URI by throwing.
                SelectionBuilder builder = this.buildQuery(uri).where(selection, selectionArgs);
                SQLiteDatabase db = helper.getWritableDatabase();
                retCount = builder.update(db, values);
                // Observers are notified even when no row changed.
                this.notifyUpdated(uri, values);
            }
        }

        return retCount;
    }

    @Override
    protected int doDelete(Uri uri, String selection, String[] selectionArgs) {
        int type = this.uriMatcher.match(uri);
        int retCount;
        // Reads the field directly, so the first branch runs only when a helper is already open
        // and never opens one.
        UpgradableOpenHelper openHelper = this.database;
        if (type == 109 && openHelper != null) {
            // Only the caller's selection filters the delete, so a null selection adds no row
            // filter to app_download_task.
            SelectionBuilder builder = (new SelectionBuilder()).setTable(Tables.APP_DOWNLOAD_TASK).where(selection, selectionArgs);
            SQLiteDatabase db = openHelper.getWritableDatabase();
            retCount = builder.delete(db);
            this.notifyDeleted(uri);
        } else {
            // This branch also covers 109 when no helper was open, since buildQuery maps 109 to
            // app_download_task as well.
            SQLiteOpenHelper helper = this.openDatabase();
            if (helper == null) {
                retCount = -1;
            } else {
                SelectionBuilder builder = this.buildQuery(uri).where(selection, selectionArgs);
                SQLiteDatabase db = helper.getWritableDatabase();
                retCount = builder.delete(db);
                this.notifyDeleted(uri);
            }
        }

        return retCount;
    }

    private void closeDatabase() {
        if (this.database != null) {
            // Closing and clearing the field makes the next openDatabase build a fresh helper for
            // the current uid.
            this.database.close();
            this.database = null;
        }

    }

    @Override
    protected Uri doInsert(Uri uri, ContentValues values) {
        UpgradableOpenHelper helper = this.openDatabase();
        if (helper == null) {
            return null;
        } else {
            String bduss = AppBackupContract.getBduss(uri);
            if (!this.isCurrentUser(bduss)) {
                return null;
            } else {
                long rowId = 0L;
                SQLiteDatabase db = helper.getWritableDatabase();
                int type = this.uriMatcher.match(uri);
                // For download and backup-record inserts, the request URI is returned unchanged.
                // Unmatched codes return null without writing anything.
                Uri retUri = uri;
                // Built with the same bduss, so restore-list observers of this account hear about
                // detail and download inserts.
                Uri restoreUri = AppRestoreListContract.buildUri(bduss);
                switch (type) {
                    case 100:
                        try {
                            // An existing row with the same app_package is replaced.
                            rowId = db.insertWithOnConflict(Tables.APP_DETAIL_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                        } catch (SQLiteDiskIOException e) {
                            // A disk I/O failure is treated as no row inserted. Observers are not
                            // notified, but the URI is still returned.
                            rowId = 0L;
                        }

                        if (rowId > 0L) {
                            this.notifyInserted(uri, values);
                            this.notifyInserted(restoreUri, values);
                        }

                        // The package URI is built from values even when the insert failed, so a
                        // caller cannot tell failure from this return value alone.
                        String pkgName = values.getAsString("app_package");
                        retUri = AppBackupFilesContract.buildPackageUri(pkgName, bduss);
                        break;
                    case 102:
                    case 104:
                    case 106:
                        try {
                            // The three download codes all write the same table and differ only in
                            // the URI that gets notified.
                            rowId = db.insertWithOnConflict(Tables.APP_DOWNLOAD_TASK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                        } catch (SQLiteDiskIOException e) {
                            rowId = 0L;
                        }

                        if (rowId > 0L) {
                            this.notifyInserted(uri, values);
                            this.notifyInserted(restoreUri, values);
                        }
                        break;
                    case 110:
                        try {
                            // A plain insert still replaces an existing row for the same package,
                            // through the table's ON CONFLICT REPLACE constraint.
                            rowId = db.insert(Tables.BACKUP_RECORDS, null, values);
                        } catch (SQLiteDiskIOException e) {
                            rowId = 0L;
                        }

                        if (rowId > 0L) {
                            // Unlike the other branches, a backup-record insert notifies only its
                            // own URI, not the restore list.
                            this.notifyInserted(uri, values);
                        }
                        break;
                    default:
                        retUri = null;
                        break;
                }

                return retUri;
            }
        }
    }

    /**
     * Gives the table and row filter for update and delete. 108 and 109 (a clear when no database
     * was open yet) are allowed here, the 107 view is not, and unknown codes throw.
     */
    private SelectionBuilder buildQuery(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        int type = this.uriMatcher.match(uri);
        String pkgName;
        switch (type) {
            case 100:
                builder.setTable(Tables.APP_DETAIL_INFO);
                break;
            case 101:
                // Path segments are backup_app_files, package_name and the package, so index 2 is
                // the package name.
                pkgName = uri.getPathSegments().get(2);
                builder.setTable(Tables.APP_DETAIL_INFO).where("app_package=?", pkgName);
                break;
            case 102:
            case 104:
            case 106:
            case 109:
                builder = builder.setTable(Tables.APP_DOWNLOAD_TASK);
                break;
            case 103:
            case 105:
                // parseId reads the last path segment. For example, downloads/scheduler/42 gives
                // the filter _id=42.
                builder = builder.setTable(Tables.APP_DOWNLOAD_TASK).where("_id=?", String.valueOf(ContentUris.parseId(uri)));
                break;
            case 108:
                // Deletes download tasks whose package has no row in app_detail_info. For example,
                // a task for package "a" stays while "a" has a detail row, and a task for "b" with
                // no detail row is removed.
                builder.setTable(Tables.APP_DOWNLOAD_TASK).where("package_name IN (SELECT package_name FROM app_download_task WHERE package_name NOT IN (SELECT app_download_task.package_name FROM app_download_task INNER JOIN app_detail_info ON app_download_task.package_name=app_detail_info.app_package))");
                break;
            case 110:
                builder = builder.setTable(Tables.BACKUP_RECORDS);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return builder;
    }

    /**
     * Applies the same mapping as buildQuery but for reads. It uses the match already computed,
     * adds the 107 restore-list view, and throws for 108 and 109.
     */
    private SelectionBuilder buildQueryForMatch(Uri uri, int match) {
        SelectionBuilder builder = new SelectionBuilder();
        String pkgName;
        switch (match) {
            case 100:
                builder.setTable(Tables.APP_DETAIL_INFO);
                break;
            case 101:
                pkgName = uri.getPathSegments().get(2);
                builder.setTable(Tables.APP_DETAIL_INFO).where("app_package=?", pkgName);
                break;
            case 102:
            case 104:
            case 106:
                builder = builder.setTable(Tables.APP_DOWNLOAD_TASK);
                break;
            case 103:
            case 105:
                builder = builder.setTable(Tables.APP_DOWNLOAD_TASK).where("_id=?", String.valueOf(ContentUris.parseId(uri)));
                break;
            case 107:
                builder = builder.setTable(Tables.APP_RESTORE_LIST);
                break;
            case 110:
                builder = builder.setTable(Tables.BACKUP_RECORDS);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return builder;
    }

    private void notifyChanges(Uri uri) {
        // While the inherited suppressNotify flag holds true, no notification of any kind is sent.
        if (!suppressNotify.get().booleanValue()) {
            if (AppBackupContract.isNotify(uri)) {
                ContentResolver contentResolver = this.getContext().getContentResolver();
                // false tells the resolver not to request a network sync for this change.
                contentResolver.notifyChange(uri, null, false);
                // The view joins app details and download tasks, so changes under 100, 101, 102,
                // 106 and 108 also notify the restore list. Other codes notify only their own URI.
                switch (this.uriMatcher.match(uri)) {
                    case 100:
                    case 101:
                    case 102:
                    case 106:
                    case 108:
                        Uri restoreUri = AppRestoreListContract.buildUri(AppBackupContract.getBduss(uri));
                        contentResolver.notifyChange(restoreUri, null, false);
                    default:
                }
            }
        }
    }
}
