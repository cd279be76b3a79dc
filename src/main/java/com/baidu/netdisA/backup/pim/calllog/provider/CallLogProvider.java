/*
 * Content provider over the backed_up_calllogs table in calllog.db. Each do* method matches the
 * URI against two paths, calllogs and calllog_item. Query, update and delete turn the user_id and
 * calllog_id query parameters into a WHERE clause merged with the caller's selection. Inserts are
 * accepted only on the calllogs path. After each write, a change is posted on the root content URI
 * unless the inherited suppressNotify flag is set.
 */
package com.baidu.netdisA.backup.pim.calllog.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class CallLogProvider extends BaseContentProvider {

    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /** 数据库管理对象 */
    private UpgradableOpenHelper dbHelper;

    /** 构造Uri匹配对象 */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = CallLogContract.AUTHORITY;

        // Query parameters play no part in UriMatcher matching, which is why the user and call-log
        // IDs travel as parameters on these fixed paths.
        matcher.addURI(authority, "calllogs", Path.BACKEDFILES);
        matcher.addURI(authority, "calllog_item", Path.BACKEDFILES_ID);

        return matcher;
    }

    /** path定义 */
    private interface Path {
        int BACKEDFILES = 0;
        int BACKEDFILES_ID = 1;
    }

    /**
     * 创建provider时自动调用
     */
    @Override
    public boolean onCreate() {
        dbHelper = new CallLogDatabaseHelper(getContext());
        return true;
    }

    /**
     * 检索
     */
    @Override
    public Cursor doQuery(Uri uri,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case Path.BACKEDFILES:
            // Both paths read the same table. The item path differs only by its extra calllog_id
            // parameter, which narrows the filter.
            case Path.BACKEDFILES_ID:
                return db.query("backed_up_calllogs", projection,
                        buildSelection(uri, selection), selectionArgs, null, null,
                        sortOrder);

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /** 更新数据 */
    @Override
    public int doUpdate(Uri uri, ContentValues contentValues,
            String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case Path.BACKEDFILES:
            case Path.BACKEDFILES_ID:
                int retVal = db.update("backed_up_calllogs",
                        contentValues, buildSelection(uri, selection),
                        selectionArgs);
                // Observers are notified even when no rows changed.
                notifyUpdated(uri, contentValues);
                return retVal;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /** 删除数据 */
    @Override
    public int doDelete(Uri uri, String selection,
            String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case Path.BACKEDFILES:
            case Path.BACKEDFILES_ID:
                int retVal = db.delete("backed_up_calllogs",
                        buildSelection(uri, selection), selectionArgs);
                notifyDeleted(uri);
                return retVal;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * With both IDs the filter is user_id='u' and calllog_id='c'; with one ID it tests just that
     * column; with neither, the selection is returned unchanged. A caller selection is ANDed after
     * the filter, so user u1 with _id>5 becomes user_id='u1' and _id>5. Values are quoted with
     * sqlEscapeString.
     */
    private String buildSelection(Uri uri, String selection) {
        String userId = CallLogUris.getUserId(uri);
        String callFileId = CallLogUris.getCallLogId(uri);
        if (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(callFileId)) {
            String affectRaw = null;
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(callFileId)) {
                affectRaw = "user_id=" + DatabaseUtils.sqlEscapeString(userId)
                        + " and calllog_id=" + DatabaseUtils.sqlEscapeString(callFileId);
            } else if (!TextUtils.isEmpty(userId)) {
                affectRaw = "user_id=" + DatabaseUtils.sqlEscapeString(userId);
            } else if (!TextUtils.isEmpty(callFileId)) {
                affectRaw = "calllog_id=" + DatabaseUtils.sqlEscapeString(callFileId);
            }
            if (selection == null || selection.equals("")) {
                selection = affectRaw;
            } else {
                selection = affectRaw + " and " + selection;
            }
        }
        return selection;
    }
    
    @Override
    public String getType(Uri uri) {
        final int match = URI_MATCHER.match(uri);
        switch (match) {
        case Path.BACKEDFILES:
            return "vnd.android.cursor.dir/vnd.netdisk.calllog_file";
        case Path.BACKEDFILES_ID:
            return "vnd.android.cursor.item/vnd.netdisk.calllog_file";
        // Unmatched URIs return null here, whereas the data methods throw.
        default:
            return null;
        }
    }

    @Override
    public Uri doInsert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case Path.BACKEDFILES: {
                // The returned URI is built from the inserted values rather than a row ID. A
                // duplicate skipped by the table's conflict rule therefore still yields the item
                // URI.
                db.insert("backed_up_calllogs", null, values);
                Uri localUri = CallLogUris.forCallLogItem(values.getAsString("user_id"),
                        values.getAsString("calllog_id"));
                notifyInserted(uri, values);
                return localUri;
            }
            default: {
                final String lastPathSegment = uri.getPath();
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        return this.dbHelper;
    }

    @Override
    protected boolean needsTransaction(Uri uri) {
        // 对哪些Uri进行了同步操作
        return true;
    }

    @Override
    public void notifyInserted(Uri uri, ContentValues values) {
        notifyChange();
    }
    
    @Override
    public void notifyUpdated(Uri uri, ContentValues values) {
        notifyChange();
    }
    
    @Override
    public void notifyDeleted(Uri uri) {
        notifyChange();
    }
    
    /**
     * Posting on the root URI reaches observers registered on any URI under this authority,
     * because resolver observers also hear changes to ancestor URIs. Passing false means the
     * change does not request a network sync.
     */
    private void notifyChange() {
        if (!suppressNotify.get().booleanValue()) {
            getContext().getContentResolver().notifyChange(CallLogContract.CONTENT_URI,
                    null, false);
        }
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) {

    }
}
