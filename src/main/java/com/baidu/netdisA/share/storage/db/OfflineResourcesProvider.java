/*
 * Serves a per-account SQLite database through a content provider, holding offline resources, a
 * capped history list and transfer file rows. Each insert, update, delete and query first calls
 * openDatabase, which builds a ResourcesDbHelper for the signed-in uid, then refuses the call
 * unless the URI's bduss equals the account's current one. The shared dbHelper is created and
 * closed under LOCK; an update on the databases URI, or a failed user check in
 * checkTransactionState, closes it so the next call opens the file of whoever is signed in then.
 * Changes notify observers of the request URI unless notifications are suppressed.
 */
package com.baidu.netdisA.share.storage.db;

import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

import java.io.File;

public class OfflineResourcesProvider extends BaseContentProvider {

    /**
     * Paths not added here, such as offline_resource/<id>, give NO_MATCH and reach each switch's
     * default branch.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();
    /**
     * Guards the creation and closing of dbHelper.
     */
    private static final Object LOCK = new Object();
    //每个uri对应数据库处理方式
    private static final int PATH_DATABASES = 100;
    private static final int PATH_OFFLINE_RESOURCE = 601;
    private static final int PATH_HISTORY_RESOURCE = 701;
    private static final int PATH_TRANSFER_FILE_RESOURCE = 801;
    private static final int PATH_TRANSFER_FILE_RESOURCE_ID = 802;
    /**
     * Null until an account with a non-empty uid and bduss opens it, and reset by closeDatabase;
     * it is read and written only inside LOCK.
     */
    private UpgradableOpenHelper dbHelper;

    /**
     * True only for a non-empty bduss equal to the account's current one, so a URI built with a
     * stale or empty bduss is refused.
     */
    private boolean isCurrentUser(String bduss) {
        return !TextUtils.isEmpty(bduss) && bduss.equals(AccountUtils.getInstance().getBduss());
    }

    private static UriMatcher buildUriMatcher() {

        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = OfflineResourcesContract.AUTHORITY;
        /**
         * updating this uri closes the database helper
         */
        matcher.addURI(authority, "databases", PATH_DATABASES);
        matcher.addURI(authority, "offline_resource", PATH_OFFLINE_RESOURCE);
        matcher.addURI(authority, "history_resource", PATH_HISTORY_RESOURCE);
        matcher.addURI(authority, "transfer_file_resource", PATH_TRANSFER_FILE_RESOURCE);
        // Matches transfer_file_resource/transfer_task_id/<number>, the shape
        // TransferFileResource.withTaskId builds; File.separator is "/" on Android.
        matcher.addURI(authority, "transfer_file_resource" + File.separator + "transfer_task_id" + File.separator + "#", PATH_TRANSFER_FILE_RESOURCE_ID);
        return matcher;
    }

    /**
     * Closing and nulling together make the next openDatabase build a fresh helper for the uid
     * signed in at that moment.
     */
    private void closeDatabase() {
        synchronized (LOCK) {
            if (dbHelper != null) {
                dbHelper.close();
                dbHelper = null;
            }
        }
    }

    @Override
    public boolean onCreate() {

        // May leave dbHelper null when no one is signed in; later calls retry the open.
        openDatabase();
        return true;
    }

    // 批量操作期间不发送通知
    private void notifyUriChange(Uri uri) {
        // Skipped while suppressNotify holds true; otherwise sent with syncToNetwork false.
        if (!suppressNotify.get().booleanValue()) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }


    @Override
    public int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int match = URI_MATCHER.match(uri);

        int retVal = -1;

        // Handled before the user check, so the helper is closed even with no one signed in, and 1
        // is always reported.
        if (match == PATH_DATABASES) {
            closeDatabase();
            notifyUpdated(uri, values);
            return 1;
        }

        final UpgradableOpenHelper helper = openDatabase();

        // This check runs before the switch, so a missing helper or wrong bduss returns -1 even
        // for a URI the switch would reject.
        if (null == helper || !isCurrentUser(OfflineResourcesContract.getBduss(uri))) {
            return retVal;
        }
        final SQLiteDatabase db = helper.getWritableDatabase();
        final SelectionBuilder builder = new SelectionBuilder();
        //如果用户未登录不进行更改
        switch (match) {
            // Only offline_resource accepts updates; the count of changed rows is returned and
            // observers hear of it only when it is above zero.
            case PATH_OFFLINE_RESOURCE: {
                retVal = builder.setTable("offline_resource")
                                .where(selection, selectionArgs).update(db, values);
                //通知其他数据库监听者
                if (retVal > 0) {
                    notifyUpdated(uri, values);
                }
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URL " + uri);
            }
        }

        return retVal;
    }

    @Override
    public int doDelete(Uri uri, String selection, String[] selectionArgs) {
        new StringBuilder().append("delete ::uri= ").append(uri).append(" selection = ").append(
                selection).append(" selection");

        final UpgradableOpenHelper helper = openDatabase();
        String bduss = OfflineResourcesContract.getBduss(uri);
        if (null == helper || !isCurrentUser(bduss)) {
            return -1;
        }

        final SQLiteDatabase db = helper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);

        final SelectionBuilder builder = new SelectionBuilder();
        // Starts at 1 because the history branch runs raw SQL, which reports no row count.
        int retVal = 1;
        switch (match) {
            case PATH_OFFLINE_RESOURCE: {
                builder.setTable("offline_resource");
                retVal = builder.where(selection, selectionArgs).delete(db);
                if (retVal > 0) {
                    notifyDeleted(uri);
                }
                new StringBuilder().append("delete(uri=").append(uri).append(") retVal：").append(
                        retVal);

                break;
            }
            case PATH_HISTORY_RESOURCE: {
                // Clears every history row whatever the selection, and notifies even if the table
                // was already empty.
                db.execSQL("delete from history_resource");
                notifyDeleted(uri);
                break;
            }
            case PATH_TRANSFER_FILE_RESOURCE_ID: {
                builder.setTable("transfer_file_resource");
                // The caller's selection is ignored; rows are chosen only by the path's task id,
                // so .../transfer_task_id/42 deletes rows whose task_id is 42.
                final String path = "task_id=?";
                retVal = builder.where(path, String.valueOf(TransferFileResource.getTaskId(uri))).delete(db);
                if (retVal > 0) {
                    notifyDeleted(uri);
                }
                new StringBuilder().append("delete(uri=").append(uri).append(") retVal：").append(
                        retVal);

                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URL " + uri);
            }
        }
        return retVal;
    }

    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final int match = URI_MATCHER.match(uri);
        new StringBuilder().append("uri=").append(uri);

        Cursor retVal = null;

        final UpgradableOpenHelper helper = openDatabase();
        // Refused calls return null rather than an empty cursor, so callers must check for null.
        if (null == helper || !isCurrentUser(OfflineResourcesContract.getBduss(uri))) {
            return retVal;
        }

        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
        } catch (SQLException ignore) {

        }
        // An SQLException while opening the readable database is swallowed and also yields null.
        if (db == null) {
            return retVal;
        }
        switch (match) {
            case PATH_OFFLINE_RESOURCE: {

                retVal = db.query("offline_resource", projection, selection,
                        selectionArgs, null, null, sortOrder);
                if (retVal != null) {
                    // Ties the cursor to the request URI, the same URI this provider passes to
                    // notifyChange after changes.
                    retVal.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            }
            case PATH_HISTORY_RESOURCE: {

                // History is always newest first by _id; the caller's sortOrder is not used.
                retVal = db.query("history_resource", projection, selection,
                        selectionArgs, null, null, "_id DESC");
                if (retVal != null) {
                    retVal.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            }
            case PATH_TRANSFER_FILE_RESOURCE_ID: {

                // As in delete, the caller's selection and arguments are replaced by the task id
                // from the path.
                retVal = db.query("transfer_file_resource", projection, "task_id=?",
                        new String[] { String.valueOf(TransferFileResource.getTaskId(uri)) }, null, null, sortOrder);
                if (retVal != null) {
                    retVal.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URL " + uri);
            }
        }
        return retVal;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {

        String uid = AccountUtils.getInstance().getUid();
        // An empty uid means no one is signed in: the helper is closed and null returned, so every
        // operation refuses.
        if (TextUtils.isEmpty(uid)) {
            closeDatabase();
            return null;
        }

        synchronized (LOCK) {
            String bduss = AccountUtils.getInstance().getBduss();
            // An existing helper is returned as is even if the uid has changed since it was built;
            // only closeDatabase lets the next call open the new account's file.
            if (dbHelper == null && !TextUtils.isEmpty(bduss)) {
                dbHelper = new ResourcesDbHelper(getContext(), uid);
            }
            return dbHelper;
        }
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri)
            throws OperationApplicationException {
        // With no database the helper is closed and no user check is made.
        if (db == null) {
            closeDatabase();
            return;
        }
        String bduss = OfflineResourcesContract.getBduss(uri);
        String currentBduss = AccountUtils.getInstance().getBduss();

        // Fails when no one is signed in, or when the URI carries a bduss other than the current
        // one; a URI without bduss passes whenever someone is signed in.
        if (TextUtils.isEmpty(currentBduss) || (!TextUtils.isEmpty(bduss) && !bduss.equals(currentBduss))) {
            if (db.inTransaction()) {
                // Any open transaction is ended before the helper closes and the exception reports
                // the logout.
                db.endTransaction();
            }
            closeDatabase();
            throw new OperationApplicationException("user is logout");
        }

        // For the databases URI an open transaction is ended here, since its update closes the
        // helper.
        if (URI_MATCHER.match(uri) == PATH_DATABASES && db.inTransaction()) {
            db.endTransaction();
        }
    }

    @Override
    public void notifyDeleted(Uri uri) {
        notifyUriChange(uri);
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
    protected boolean needsTransaction(Uri uri) {
        // Every URI but databases runs in a transaction.
        return URI_MATCHER.match(uri) != PATH_DATABASES;
    }


    @Override
    public Uri doInsert(Uri uri, ContentValues values) {
        Uri retVal = null;
        final UpgradableOpenHelper helper = openDatabase();

        String bduss = OfflineResourcesContract.getBduss(uri);
        if (null == helper || !isCurrentUser(bduss)) {
            return retVal;
        }

        final SQLiteDatabase db = helper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case PATH_OFFLINE_RESOURCE: {
                final long _id = db.insert("offline_resource", null, values);
                // SQLiteDatabase.insert returns -1 on failure; the notify is then skipped, yet the
                // returned URI still carries that id, e.g. .../offline_resource/-1.
                if (_id > 0) {
                    notifyInserted(uri, values);
                }
                retVal = OfflineResourceUris.withId(_id);
                break;
            }
            case PATH_HISTORY_RESOURCE: {
                final long _id = db.insert("history_resource", null, values);
                if (_id > 0) {
                    notifyInserted(uri, values);
                }
                retVal = HistoryResource.withId(_id);
                break;
            }
            case PATH_TRANSFER_FILE_RESOURCE: {
                final long _id = db.insert("transfer_file_resource", null, values);
                if (_id > 0) {
                    notifyInserted(uri, values);
                }
                retVal = TransferFileResource.withId(_id);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URL " + uri);
            }
        }
        return retVal;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Only offline_resource has a MIME type; every other URI, including ones this provider
        // queries or inserts, throws here.
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case PATH_OFFLINE_RESOURCE: {
                return "vnd.android.cursor.dir/vnd.netdisk.offlineresource";
            }
            default: {
                throw new IllegalArgumentException("Unknown URL " + uri);
            }
        }
    }
}
