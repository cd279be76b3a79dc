/*
 * A content provider keeps per-account notice data in a SQLite database named after the logged-in
 * uid: overdue notices, quota tips, resident tips and coupons. URI paths map through URI_MATCHER
 * to integer codes, and selectTable or the insert branch turns each code into a table name.
 * Insert, update, delete and query open the helper lazily through openDatabase. They act only when
 * the URI's bduss equals the current account's, and otherwise return -1, a row URI ending in -1,
 * or null. The close_database URI drops the helper so that the next call reopens it, possibly for
 * a different uid.
 */
package com.baidu.netdisA.account.overduestorage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

/**
 * 保存会员过期数据
 */

public class NoticeProvider extends BaseContentProvider {

    /**
     * The codes are consecutive offsets from the class hash. For example, if the hash is h, then
     * close is h+1, notice h+2, quota h+3, resident h+4 and coupon h+5. Only their distinctness
     * within one process matters.
     */
    private static final int BASE_CODE = NoticeProvider.class.hashCode();
    /**
     * code: close database
     */
    private static final int CLOSE_DATABASE_CODE = BASE_CODE + 1;

    /**
     * 逾期提醒
     */
    private static final int NOTICE_CODE = CLOSE_DATABASE_CODE + 1;

    /**
     * 空间提醒
     */
    private static final int QUOTA_TIP_CODE = NOTICE_CODE + 1;

    /**
     * 常驻提醒
     */
    private static final int RESIDENT_TIP_CODE = QUOTA_TIP_CODE + 1;

    /**
     * 优惠券
     */
    private static final int COUPON_CODE = RESIDENT_TIP_CODE + 1;

    /**
     * The helper is bound to the uid current when it was created. It stays in use until
     * closeDatabase sets it to null.
     */
    private UpgradableOpenHelper databaseHelper;
    private static final Object DB_LOCK = new Object();
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * Setting the field to null makes openDatabase build a new helper, so a later account switch
     * gets its own uid-named file.
     */
    private void closeDatabase() {
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
    }

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = NoticeContract.AUTHORITY;
        //逾期通知信息
        matcher.addURI(authority, "notice", NOTICE_CODE);
        //空间预警信息
        matcher.addURI(authority, "quota_tips", QUOTA_TIP_CODE);
        //常驻提醒
        matcher.addURI(authority, "resident_tips", RESIDENT_TIP_CODE);
        // This path is registered without a table. selectTable therefore rejects its code, and
        // doUpdate must handle it before any table lookup.
        matcher.addURI(authority, "close_database", CLOSE_DATABASE_CODE);
        //优惠券
        matcher.addURI(authority, "coupon", COUPON_CODE);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public int doUpdate(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        // The close request is checked first. It needs no account match and no open database, and
        // it always reports 1 affected row.
        final int code = URI_MATCHER.match(uri);
        if (CLOSE_DATABASE_CODE == code) {
            closeDatabase();
            notifyUpdated(uri, values);
            return 1;
        }
        final UpgradableOpenHelper helper = openDatabase();
        int result = -1;
        String bduss = NoticeContract.getBduss(uri);
        // Any missing uid, missing helper or mismatched bduss gives -1 rather than an exception.
        if (helper != null && isCurrentAccount(bduss)) {
            final SQLiteDatabase db = helper.getWritableDatabase();
            // An unmatched URI makes selectTable throw IllegalArgumentException.
            final SelectionBuilder builder = selectTable(code);
            result = builder.where(where, selectionArgs).update(db, values);
            notifyUpdated(uri, values);
        }
        return result;
    }

    private boolean isCurrentAccount(String bduss) {
        // An empty bduss never matches, even when the current account's bduss is also empty.
        return !TextUtils.isEmpty(bduss) && bduss.equals(AccountUtils.getInstance()
                .getBduss());
    }

    @Override
    public int doDelete(Uri uri, String selection, String[] selectionArgs) {
        final UpgradableOpenHelper helper = openDatabase();
        int result = -1;
        String bduss = NoticeContract.getBduss(uri);
        if (helper != null && isCurrentAccount(bduss)) {
            final SQLiteDatabase db = helper.getWritableDatabase();
            int code = URI_MATCHER.match(uri);
            final SelectionBuilder builder = selectTable(code);
            result = builder.where(selection, selectionArgs).delete(db);
            notifyDeleted(uri);
        }

        return result;
    }

    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final UpgradableOpenHelper helper = openDatabase();
        Cursor cursor = null;
        String bduss = NoticeContract.getBduss(uri);
        if (helper != null && isCurrentAccount(bduss)) {
            final SQLiteDatabase db = helper.getReadableDatabase();
            final int code = URI_MATCHER.match(uri);
            SelectionBuilder builder = selectTable(code);
            cursor = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
            if (cursor != null) {
                // Registers the query URI so that notifyChange calls from insert, update and
                // delete on the same URI refresh this cursor.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
        }

        return cursor;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        // Without a logged-in uid there is no file name to use, so the method returns null and
        // every caller skips its work.
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        String bduss = AccountUtils.getInstance()
                .getBduss();
        if (databaseHelper == null && !TextUtils.isEmpty(bduss)) {
            // Double-checked creation: bduss is read again under the static lock so that a logout
            // between the two reads leaves the helper null.
            synchronized (DB_LOCK) {
                bduss = AccountUtils.getInstance()
                        .getBduss();
                if (databaseHelper == null && !TextUtils.isEmpty(bduss)) {
                    databaseHelper = new OverdueDatabase(getContext(), uid);
                }
            }
        }
        return databaseHelper;
    }

    @Override
    public Uri doInsert(Uri uri, ContentValues values) {
        final UpgradableOpenHelper helper = openDatabase();
        Uri resultUri = null;
        String bduss = NoticeContract.getBduss(uri);
        final SQLiteDatabase db;
        if (helper != null && isCurrentAccount(bduss)) {
            // openDatabase is called a second time here. Between the two calls the helper can only
            // have been created, not cleared, unless a close ran concurrently.
            db = openDatabase().getWritableDatabase();
            long rowId = -1;
            if (db == null) {
                return ContentUris.withAppendedId(uri, rowId);
            }
            final int code = URI_MATCHER.match(uri);
            String type;
            // This repeats selectTable's code-to-table mapping and throws for the same unknown
            // codes, including close_database.
            if (NOTICE_CODE == code) {
                type = Tables.TABLE_OVERDUE;
            } else if (QUOTA_TIP_CODE == code) {
                type = Tables.TABLE_QUOTA_TIP;
            } else if (RESIDENT_TIP_CODE == code) {
                type = Tables.TABLE_RESIDENT_TIP;
            } else if (COUPON_CODE == code) {
                type = Tables.TABLE_COUPON;
            } else {
                throw new IllegalArgumentException();
            }

            try {
                rowId = db.insert(type, null, values);
            } catch (SQLiteDiskIOException e) {
                // On a disk I/O failure the row id is set to 0 rather than -1. Observers are still
                // notified and the caller receives a URI ending in 0.
                e.toString();
                rowId = 0;
            }

            notifyInserted(uri, values);
            resultUri = ContentUris.withAppendedId(uri, rowId);
        } else {
            resultUri = ContentUris.withAppendedId(uri, -1);
        }
        return resultUri;
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) throws OperationApplicationException {
        if (db == null) {
            this.closeDatabase();
            return;
        }
        String uriBduss = NoticeContract.getBduss(uri);
        String bduss = AccountUtils.getInstance()
                .getBduss();
        if (TextUtils.isEmpty(bduss) || (!TextUtils.isEmpty(uriBduss) && !uriBduss.equals(bduss))) {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            this.closeDatabase();
            throw new OperationApplicationException("user is logout");

        } else if (URI_MATCHER.match(uri) == CLOSE_DATABASE_CODE && db.inTransaction()) {
            db.endTransaction();

        }
    }

    @Override
    public void notifyDeleted(Uri uri) {
        // Notifies only when the inherited suppressNotify flag is off and the URI does not carry
        // is_notify=false. The other notify methods apply the same rule.
        if (!suppressNotify.get() && NoticeContract.shouldNotify(uri)) {
            getContext().getContentResolver()
                    .notifyChange(uri, null, false);
        }
    }

    @Override
    public void notifyInserted(Uri uri, ContentValues values) {
        if (!suppressNotify.get() && NoticeContract.shouldNotify(uri)) {
            getContext().getContentResolver()
                    .notifyChange(uri, null, false);
        }
    }

    @Override
    public void notifyUpdated(Uri uri, ContentValues values) {
        if (!suppressNotify.get() && NoticeContract.shouldNotify(uri)) {
            getContext().getContentResolver()
                    .notifyChange(uri, null, false);
        }
    }

    /**
     * CLOSE_DATABASE_CODE 是用来关闭数据库的。不应该用来校验账户
     */
    @Override
    protected boolean needsTransaction(Uri uri) {
        // Every URI except close_database is treated as needing a transaction.
        return URI_MATCHER.match(uri) != CLOSE_DATABASE_CODE;
    }

    /**
     * Maps a matcher code to its table and wraps it in a SelectionBuilder. Unknown codes,
     * including NO_MATCH and close_database, throw IllegalArgumentException.
     */
    private SelectionBuilder selectTable(int uriCode) {
        SelectionBuilder builder = new SelectionBuilder();
        final String table;
        if (NOTICE_CODE == uriCode) {
            table = Tables.TABLE_OVERDUE;
        } else if (QUOTA_TIP_CODE == uriCode) {
            table = Tables.TABLE_QUOTA_TIP;
        } else if (RESIDENT_TIP_CODE == uriCode) {
            table = Tables.TABLE_RESIDENT_TIP;
        } else if (COUPON_CODE == uriCode) {
            table = Tables.TABLE_COUPON;
        } else {
            throw new IllegalArgumentException();
        }
        return builder.setTable(table);

    }
}
