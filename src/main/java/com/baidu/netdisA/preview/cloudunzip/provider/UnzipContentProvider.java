/*
 * Serves an in-memory listing of cloud-unzip entries through the ContentProvider interface,
 * without storing anything in SQLite. An insert on a unzip_files/<path> URI appends its
 * ContentValues to a list keyed by the decoded path; delete drops that whole list; query turns the
 * list into a MatrixCursor whose columns get typed defaults. The map is shared by all callers and
 * guarded by synchronizing on it. Change notifications pass through notifyIfNeeded, which a
 * per-thread flag can silence.
 */
package com.baidu.netdisA.preview.cloudunzip.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.storage.db.IContentProvider;
import com.baidu.netdisA.kernel.storage.db.IOpenable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用于云解压的缓存ContentProvider {@link UnzipContract}
 */
public class UnzipContentProvider implements IContentProvider {

    private final IOpenable openHelper;
    /**
     * Key: the server path decoded from the URI's second segment; value: the rows inserted for
     * that path, in insert order. The map lives only in memory and starts empty for each new
     * instance.
     */
    private final HashMap<String, ArrayList<ContentValues>> pendingChanges;
    /**
     * Per-thread switch supplied by the owner; when it holds true, notifications are skipped on
     * that thread.
     */
    private final ThreadLocal<Boolean> suppressNotify;

    public UnzipContentProvider(IOpenable openHelper, ThreadLocal<Boolean> suppressNotify) {
        this.openHelper = openHelper;
        pendingChanges = new HashMap<String, ArrayList<ContentValues>>();
        this.suppressNotify = suppressNotify;
    }

    private void notifyIfNeeded(ContentResolver resolver, Uri uri) {
        if (!suppressNotify.get().booleanValue() && shouldNotify()) {
            resolver.notifyChange(uri, null, false);
        }
    }

    /**
     * Returns true here; notifyIfNeeded also checks it, so a subclass can override it to turn
     * notifications off.
     */
    public boolean shouldNotify() {
        return true;
    }

    /**
     * Code 3000 matches the bare unzip_files collection, and 3001 matches one path segment under
     * it; delete, insert and query act only on 3001.
     */
    public static void addUris(String authority, UriMatcher uriMatcher) {
        uriMatcher.addURI(authority, "unzip_files", 3000);
        uriMatcher.addURI(authority, "unzip_files/*", 3001);
    }

    /**
     * Each ContentValues becomes one row, and each requested column is read as a string, an int or
     * a long according to its name, or set to the empty string or zero when the key is absent.
     */
    private void fillCursor(String[] projection, MatrixCursor cursor, ArrayList<ContentValues> contentValuesList) {
        for (ContentValues values : contentValuesList) {
            MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
            for (String columnName : projection) {
                if ("fid".equals(columnName) || "s3_handle".equals(columnName)
                        || "file_md5".equals(columnName)
                        || "parent_path".equals(columnName)
                        || "file_name".equals(columnName)
                        || "server_path".equals(columnName)) {
                    if (values.containsKey(columnName)) {
                        rowBuilder.add(values.getAsString(columnName));
                    } else {
                        rowBuilder.add("");
                    }
                } else if ("file_category".equals(columnName)
                        || "state".equals(columnName)
                        || "file_property".equals(columnName)) {
                    if (values.containsKey(columnName)) {
                        rowBuilder.add(values.getAsInteger(columnName));
                    } else {
                        rowBuilder.add(0);
                    }
                } else if ("file_size".equals(columnName)
                        || "server_ctime".equals(columnName)
                        || "server_mtime".equals(columnName)
                        || "client_ctime".equals(columnName)
                        || "client_mtime".equals(columnName)) {
                    if (values.containsKey(columnName)) {
                        rowBuilder.add(values.getAsLong(columnName));
                    } else {
                        rowBuilder.add(0L);
                    }
                } else if ("isdir".equals(columnName)) {
                    if (values.containsKey(columnName)) {
                        // The boolean that UnzipOperationBuilder stores for isdir is turned into 1
                        // or 0 here.
                        rowBuilder.add(values.getAsBoolean(columnName) ? 1 : 0);
                    } else {
                        rowBuilder.add(0);
                    }
                } else if ("_id".equals(columnName)) {
                    // No stored value backs _id: the clock's milliseconds are cast to an int and
                    // passed through Math.abs, so the id comes from the time of the query, not
                    // from the row.
                    rowBuilder.add(Math.abs((int) System.currentTimeMillis()));
                }
            }
        }
    }

    @Override
    public int delete(int match, ContentResolver contentResolver, SQLiteDatabase db, Uri uri, String selection,
                      String[] selectionArgs) {
        // A null database ends the call with -1, even though the map itself never uses the
        // database.
        if (db == null) {
            return -1;
        }
        int ret = 0;
        switch (match) {
            case 3001: {
                String fileName = UnzipFileUris.parseServerPath(uri);
                synchronized (pendingChanges) {
                    if (pendingChanges.containsKey(fileName)) {
                        pendingChanges.remove(fileName);
                    }
                }
                notifyDelete(match, contentResolver, uri);
                // Reports 1 and notifies whether or not the path had any rows.
                ret = 1;
                break;
            }
        }
        return ret;
    }

    @Override
    public Uri insert(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri, ContentValues values) {
        if (db == null) {
            return null;
        }
        Uri retUri = null;
        switch (match) {
            case 3001: {
                String fileName = UnzipFileUris.parseServerPath(uri);
                synchronized (pendingChanges) {
                    if (!pendingChanges.containsKey(fileName)) {
                        pendingChanges.put(fileName, new ArrayList<ContentValues>());
                    }
                    pendingChanges.get(fileName).add(values);
                }
                String serverPath = values.getAsString("server_path");
                String bduss = UnzipContract.getBduss(uri);
                notifyUpdate(match, resolver, uri, values);
                // The returned URI points at the cloud-file entry for the row's own server_path,
                // not at the unzip URI; bduss is taken from the request's query parameter.
                retUri = CloudFiles.buildServerPathUri(serverPath, bduss);
                break;
            }
        }
        return retUri;
    }

    @Override
    public Cursor query(int match, ContentResolver contentResolver, SQLiteDatabase db, Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        // Match codes other than 3001 return null rather than an empty cursor.
        Cursor cursor = null;
        switch (match) {
            case 3001:
                cursor = new MatrixCursor(projection);
                String fileName = UnzipFileUris.parseServerPath(uri);
                synchronized (pendingChanges) {
                    if (!pendingChanges.containsKey(fileName)) {
                        // unknown path: the empty cursor is returned without a notification uri
                        break;
                    }
                    ArrayList<ContentValues> contentValuesList = pendingChanges.get(fileName);
                    // The map lock is held while rows are copied, so a concurrent insert for the
                    // same path cannot change the list mid-copy.
                    fillCursor(projection, (MatrixCursor) cursor, contentValuesList);
                }
                // Lets observers re-query when a later insert or delete on the same URI sends a
                // notification.
                cursor.setNotificationUri(contentResolver, uri);
                break;
        }
        return cursor;
    }

    @Override
    public int update(int match, ContentResolver contentResolver, SQLiteDatabase db, Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        // 不可更改
        return 0;
    }

    @Override
    public int bulkInsert(int match, ContentResolver contentResolver, SQLiteDatabase db, Uri uri, ContentValues[] values) {
        // Bulk inserts are ignored: nothing is stored and 0 is returned, so rows must be inserted
        // one at a time.
        return 0;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        // Delegates to the helper passed in; no other method here reads or writes the database it
        // opens.
        return openHelper.openDatabase();
    }

    @Override
    public void notifyDelete(int match, ContentResolver contentResolver, Uri uri) {
        notifyIfNeeded(contentResolver, uri);
    }

    @Override
    public void notifyUpdate(int match, ContentResolver contentResolver, Uri uri, ContentValues values) {
        notifyIfNeeded(contentResolver, uri);
    }

    @Override
    public void notifyInsert(int match, ContentResolver contentResolver, Uri uri, ContentValues values) {
        notifyIfNeeded(contentResolver, uri);
    }
}
