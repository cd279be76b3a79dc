/*
 * Serves one per-user database to the sub-providers behind ProviderRouter, and also answers a pid
 * uri and a databases uri. Each data call reads the bduss from the uri and gets the shared
 * FileListOpenHelper only when that bduss is empty or matches the logged-in account. It then hands
 * the match code and the database, which may be null, to the router. The helper lives in one
 * field, created lazily under LOCK and dropped by closeDatabases after a databases update or a
 * logout seen in checkTransactionState.
 */
package com.baidu.netdisA.provider;

import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

/**
 * This content provider serves the per-user file list database and the pid of
 * the process it runs in.
 */
public class FileSystemProvider extends BaseContentProvider {
    /**
     * Match codes handled here directly; every other code comes from ProviderRouter.registerUris
     * and is only passed through to the router.
     */
    private static final int DATABASES = 100;

    private static final int PID = 500;

    /**
     * Guards creating and closing the database field.
     */
    private static final Object LOCK = new Object();

    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * The router's sub-providers get this provider as their IOpenable, along with the
     * suppressNotify flag.
     */
    private final ProviderRouter router = new ProviderRouter(this, suppressNotify);

    private FileListOpenHelper database = null;

    /**
     * Returns null when the uri carries a bduss other than the logged-in one: bduss A while
     * account B is logged in gives null, and callers then hand the router a null database. An
     * empty or missing bduss counts as the current user and goes to openDatabase, which may also
     * return null.
     */
    private UpgradableOpenHelper getUserDatabase(String bduss) {
        UpgradableOpenHelper helper = null;

        if (!TextUtils.isEmpty(bduss) && !bduss.equals(AccountUtils.getInstance().getBduss())) {
            helper = null;
        } else {
            helper = openDatabase();
        }

        return helper;
    }

    private static UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = ProviderContract.appPackageName;
        uriMatcher.addURI(authority, "pid", PID);
        uriMatcher.addURI(authority, "databases", DATABASES);
        ProviderRouter.registerUris(authority, uriMatcher);
        return uriMatcher;
    }

    /**
     * Cached cloud file results are released before the helper is closed; the next openDatabase
     * builds a new helper for whatever uid is current then.
     */
    private void closeDatabases() {
        router.releaseCloudFiles();
        synchronized (LOCK) {
            if (database != null) {
                database.close();
                database = null;
            }
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        int match = URI_MATCHER.match(uri);
        // The pid branch reads no database, so it answers even when no user is logged in.
        if (match == PID) {
            int pid = Process.myPid();
            String[] cursorCols = {
                "pid"
            };
            MatrixCursor matrixCursor = new MatrixCursor(cursorCols);
            cursor = matrixCursor;
            MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
            rowBuilder.add(Integer.valueOf(pid));
        } else {
            String bduss = ProviderContract.getBduss(uri);
            SQLiteDatabase db = null;
            UpgradableOpenHelper helper = getUserDatabase(bduss);
            if (helper != null) {
                try {
                    db = helper.getReadableDatabase();
                } catch (SQLException e) {
                    // 打开失败时以null数据库继续查询
                }
            }
            cursor = router.query(match, getContext().getContentResolver(), db, uri, projection, selection, selectionArgs, sortOrder);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri doInsert(Uri uri, ContentValues values) {
        String bduss = ProviderContract.getBduss(uri);
        UpgradableOpenHelper helper = getUserDatabase(bduss);
        SQLiteDatabase db = null;
        if (helper != null) {
            // getWritableDatabase is not wrapped in a try here, so an open failure goes to the
            // caller, unlike in doQuery.
            db = helper.getWritableDatabase();
        }
        int match = URI_MATCHER.match(uri);
        return router.insert(match, getContext().getContentResolver(), db, uri, values);
    }

    @Override
    public int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String bduss = ProviderContract.getBduss(uri);
        UpgradableOpenHelper helper = getUserDatabase(bduss);
        SQLiteDatabase db = null;
        if (helper != null) {
            db = helper.getWritableDatabase();
        }
        int match = URI_MATCHER.match(uri);
        int updated = 0;
        switch (match) {
        // Closing ignores the values and selection and always reports one row; routing this uri to
        // the router would throw, since no sub-provider claims the databases path.
        case DATABASES:
            closeDatabases();
            notifyUpdated(uri, values);
            updated = 1;
            break;
        default:
            updated = router.update(match, getContext().getContentResolver(), db, uri, values, selection, selectionArgs);
        }
        return updated;
    }

    @Override
    public int doDelete(Uri uri, String selection, String[] selectionArgs) {
        String bduss = ProviderContract.getBduss(uri);
        UpgradableOpenHelper helper = getUserDatabase(bduss);
        SQLiteDatabase db = null;
        if (helper != null) {
            db = helper.getWritableDatabase();
        }
        int match = URI_MATCHER.match(uri);

        return router.delete(match, getContext().getContentResolver(), db, uri, selection, selectionArgs);
    }

    @Override
    public int doBulkInsert(Uri uri, ContentValues[] values) {
        String bduss = ProviderContract.getBduss(uri);
        UpgradableOpenHelper helper = getUserDatabase(bduss);
        SQLiteDatabase db = null;
        if (helper != null) {
            db = helper.getWritableDatabase();
        }
        int match = URI_MATCHER.match(uri);

        return router.bulkInsert(match, getContext().getContentResolver(), db, uri, values);
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        UpgradableOpenHelper result = null;
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        String bduss = AccountUtils.getInstance().getBduss();

        // The bduss is read again under LOCK, so a logout between the two checks stops a new
        // helper from being made. An existing helper is returned without any bduss check; with no
        // helper and an empty bduss the result is null.
        if (database == null && !TextUtils.isEmpty(bduss)) {
            synchronized (LOCK) {
                bduss = AccountUtils.getInstance().getBduss();
                if (database == null && !TextUtils.isEmpty(bduss)) {
                    database = new FileListOpenHelper(getContext(), uid);
                }

            }
        }
        result = database;

        return result;
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) throws OperationApplicationException {
        // A null database only closes the helper and throws nothing.
        if (db == null) {
            closeDatabases();
        } else {
            String bduss = ProviderContract.getBduss(uri);
            String currentBduss = AccountUtils.getInstance().getBduss();
            // Logged out, or the uri names another account, such as uri bduss A while the current
            // bduss is empty or B. Any open transaction is ended without being marked successful,
            // so its changes roll back; then the helper is closed and the operation fails.
            if (TextUtils.isEmpty(currentBduss) || (!TextUtils.isEmpty(bduss) && !bduss.equals(currentBduss))) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                closeDatabases();
                throw new OperationApplicationException("user is logout");
            }

            // An open transaction on the databases uri is ended here; needsTransaction reports
            // false for this uri.
            if (URI_MATCHER.match(uri) == DATABASES) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
    }

    @Override
    public void notifyDeleted(Uri uri) {
        int match = URI_MATCHER.match(uri);
        router.notifyDeleted(match, getContext().getContentResolver(), uri);
    }

    @Override
    public void notifyInserted(Uri uri, ContentValues values) {
        int match = URI_MATCHER.match(uri);
        router.notifyInserted(match, getContext().getContentResolver(), uri, values);
    }

    @Override
    public void notifyUpdated(Uri uri, ContentValues values) {
        int match = URI_MATCHER.match(uri);
        // The databases uri has no sub-provider, so its change goes straight to the resolver with
        // no observer and sync set to false.
        if (match == DATABASES) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        } else {
            router.notifyChanged(match, getContext().getContentResolver(), uri, values);
        }
    }

    @Override
    protected boolean needsTransaction(Uri uri) {
        // Every uri needs a transaction except the databases uri.
        boolean be = true;
        int match = URI_MATCHER.match(uri);
        switch (match) {
        case DATABASES:
            be = false;
            break;
        }
        return be;
    }
}
