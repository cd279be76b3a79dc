/*
 * A content-provider back end for a cloud-file cache that maps URI match codes to SQLite tables
 * through SelectionBuilder and keeps two data sets in memory. Match 300 holds search results in
 * cachedResults, which are sorted and projected into a MatrixCursor on each query. Match 402 holds
 * per-account refresh flags in refreshStates. Bulk inserts become a single multi-row INSERT string
 * whose conflict clause comes from the CONFLICT query parameter and defaults to REPLACE. The
 * notify methods all reach notifyChangeIfEnabled, which checks a thread-local suppression flag,
 * shouldNotify and the is_notify parameter; each in-memory collection is locked on itself.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.IContentProvider;
import com.baidu.netdisA.kernel.storage.db.IOpenable;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.SqliteFeatures;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public class CloudFileProvider implements IContentProvider
{
    
    /**
     * Search rows in memory: insert on match 300 appends them, query on 300 sorts and reads them,
     * and delete on 300 or clearCachedResults empties them; every access synchronizes on this
     * list.
     */
    private final ArrayList<ContentValues> cachedResults;
    
    /**
     * Source of the database helper that openDatabase hands back.
     */
    private final IOpenable openable;
    
    /**
     * Maps an account's bduss to the set of directory paths marked as refreshing; update on match
     * 402 writes it, query on 402 reads it, and both lock on this map.
     */
    private final HashMap<String, HashSet<String>> refreshStates;
    
    /**
     * Owned by the caller; while it reads true on the current thread, notifyChangeIfEnabled sends
     * nothing.
     */
    private final ThreadLocal<Boolean> notificationSuppressed;
    
    public CloudFileProvider(IOpenable openable, ThreadLocal<Boolean> notificationSuppressed)
    {
        this.openable = openable;
        this.cachedResults = new ArrayList<ContentValues>(0);
        this.refreshStates = new HashMap<String, HashSet<String>>();
        this.notificationSuppressed = notificationSuppressed;
    }
    
    /**
     * Lower-cases both names, then compares them with a Collator for Locale.CHINA, so the order
     * follows that locale's collation and not raw char codes; DirectoryFirstComparator calls it
     * for rows of the same kind.
     */
    final int compareFileNames(ContentValues lhs, ContentValues rhs)
    {
        String lhsStr = lhs.getAsString("file_name");
        String rhsStr = rhs.getAsString("file_name");
        Collator collator = Collator.getInstance(Locale.CHINA);
        return collator.compare(lhsStr.toLowerCase(), rhsStr.toLowerCase());
    }
    
    /**
     * Chooses the table and key filter for update and delete. For 204 it returns the whole
     * cachefilelist with no parent filter, so delete adds its own. Any code not listed, such as
     * 201 or 205, throws UnsupportedOperationException.
     */
    private SelectionBuilder buildSelection(Uri uri, int match)
    {
        SelectionBuilder builder = new SelectionBuilder();
        switch (match)
        {
            case 200:
            case 204:
                builder.setTable("cachefilelist");
                break;
            case 401:
            {
                String dirPath = CloudFiles.getDirectoryPathFromUri(uri);
                builder.setTable("refresh_directory_files").where("parent_path=? COLLATE NOCASE",
                        dirPath);
                break;
            }
            case 3301:
            {
                String taskId = FileManagerTasks.getTaskIdFromUri(uri);
                builder.setTable("filemanager_tasks").where("task_id=?", taskId);
                break;
            }
            case 3302:
                builder.setTable("file_manager_failed_list");
                break;
            case 4000:
                builder.setTable("recycle_bin_files");
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return builder;
    }
    
    /**
     * Puts every row into one INSERT statement as inline literals, because execSQL gets no bind
     * arguments here. The thirteen columns are written in a fixed order and each row follows that
     * order. For two rows the text is INSERT OR REPLACE INTO cachefilelist (fid,...,client_mtime)
     * VALUES (...),(...).
     */
    private String buildBulkInsertSql(ContentValues[] values, int algorithmValue)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT ");
        appendConflictAlgorithm(algorithmValue, builder);
        builder.append("INTO ").append("cachefilelist").append(" (");
        builder.append("fid").append(",");
        builder.append("server_path").append(",");
        builder.append("file_name").append(",");
        builder.append("isdir").append(",");
        builder.append("file_category").append(",");
        builder.append("file_property").append(",");
        builder.append("parent_path").append(",");
        builder.append("file_md5").append(",");
        builder.append("file_size").append(",");
        builder.append("server_ctime").append(",");
        builder.append("server_mtime").append(",");
        builder.append("client_ctime").append(",");
        builder.append("client_mtime").append(") VALUES ");
        
        for (int i = 0; i < values.length; i++)
        {
            // String.valueOf turns a missing fid into the quoted text 'null', not SQL NULL;
            // a missing file_md5 is written as SQL NULL.
            builder.append("(").append(DatabaseUtils.sqlEscapeString(String.valueOf(values[i]
                    .get("fid")))).append(",");
            // The casts to String throw ClassCastException when a caller stores server_path,
            // file_name or parent_path as some other type.
            builder.append(DatabaseUtils.sqlEscapeString((String)values[i]
                    .get("server_path"))).append(",");
            builder.append(DatabaseUtils.sqlEscapeString((String)values[i]
                    .get("file_name"))).append(",");
            appendNumericValue(builder, values[i].get("isdir"));
            builder.append(",");
            appendNumericValue(builder, values[i].get("file_category"));
            builder.append(",");
            appendNumericValue(builder, values[i].get("file_property"));
            builder.append(",");
            builder.append(DatabaseUtils.sqlEscapeString((String)values[i]
                    .get("parent_path"))).append(",");
            Object md5 = values[i].get("file_md5");
            builder.append(md5 == null ? "NULL" : DatabaseUtils.sqlEscapeString(String.valueOf(md5)))
                    .append(",");
            appendNumericValue(builder, values[i].get("file_size"));
            builder.append(",");
            appendNumericValue(builder, values[i].get("server_ctime"));
            builder.append(",");
            appendNumericValue(builder, values[i].get("server_mtime"));
            builder.append(",");
            appendNumericValue(builder, values[i].get("client_ctime"));
            builder.append(",");
            appendNumericValue(builder, values[i].get("client_mtime"));
            builder.append(")");
            // Rows are separated by commas, with none after the last, so the statement stays valid
            // SQL.
            if (i != values.length - 1)
            {
                builder.append(",");
            }
        }
        return builder.toString();
    }
    
    /**
     * A null value appends the word null, which SQL reads as NULL. A Number appends its decimal
     * text (1024L gives 1024), and a Boolean appends true or false. Any other object is quoted as
     * a string literal.
     */
    private static void appendNumericValue(StringBuilder builder, Object value)
    {
        if (value == null || value instanceof Number || value instanceof Boolean)
        {
            builder.append(value);
        }
        else
        {
            builder.append(DatabaseUtils.sqlEscapeString(value.toString()));
        }
    }
    
    /**
     * Maps SQLiteDatabase conflict constants to an OR clause. Any other value, CONFLICT_NONE
     * included, appends nothing, which leaves a plain INSERT INTO under the table's own conflict
     * rules.
     */
    private void appendConflictAlgorithm(int algorithmValue, StringBuilder builder)
    {
        switch (algorithmValue)
        {
            case SQLiteDatabase.CONFLICT_REPLACE:
                builder.append("OR REPLACE ");
                break;
            case SQLiteDatabase.CONFLICT_ROLLBACK:
                builder.append("OR ROLLBACK ");
                break;
            case SQLiteDatabase.CONFLICT_ABORT:
                builder.append("OR ABORT ");
                break;
            case SQLiteDatabase.CONFLICT_FAIL:
                builder.append("OR FAIL ");
                break;
            case SQLiteDatabase.CONFLICT_IGNORE:
                builder.append("OR IGNORE ");
                break;
        }
    }
    
    /**
     * All three gates must pass before notifyChange runs, and it runs with no observer and without
     * network sync. Only the exact text false in is_notify stops it: a missing parameter or FALSE
     * still notifies, because equals is case-sensitive.
     */
    private void notifyChangeIfEnabled(ContentResolver resolver, Uri uri)
    {
        if (!notificationSuppressed.get() && shouldNotify())
        {
            String isNotify = uri.getQueryParameter("is_notify");
            if (!"false".equals(isNotify))
            {
                resolver.notifyChange(uri, null, false);
            }
        }
    }
    
    // Registers the match codes handled by the switch statements of this provider.
    public static void addUris(String authority, UriMatcher matcher)
    {
        matcher.addURI(authority, "cloudfiles/files",
                200);
        // The fsid value is read back in buildQuery as path segment 3: cloudfiles, files, fsid,
        // value.
        matcher.addURI(authority, "cloudfiles/files/fsid/*",
                205);
        matcher.addURI(authority, "cloudfiles/files/serverpath/*",
                201);
        matcher.addURI(authority, "cloudfiles/files/category/#/files",
                202);
        matcher.addURI(authority, "cloudfiles/files/directory/*/files",
                203);
        matcher.addURI(authority, "cloudfiles/files/directory/*/",
                204);
        matcher.addURI(authority, "cloudfiles/search",
                300);
        matcher.addURI(authority, "cloudfiles/refresh_files",
                400);
        // A * matches one path segment and # matches a number; the CloudFiles and RefreshFiles
        // helpers pull those segments out of the URI again.
        matcher.addURI(authority,
                "cloudfiles/refresh_files/directory/*/state",
                402);
        matcher.addURI(authority, "cloudfiles/refresh_files/directory/*",
                401);
        matcher.addURI(authority, "cloudfiles/filemanager_tasks",
                3300);
        matcher.addURI(authority, "cloudfiles/filemanager_tasks/#",
                3301);
        matcher.addURI(authority, "cloudfiles/file_manager_failed_list",
                3302);
        matcher.addURI(authority, "cloudfiles/recycle_bin_files",
                4000);
    }
    
    // selectionArgs, when given, are the file categories to keep; directories always pass.
    private void fillCursor(String[] projection, String[] selectionArgs, MatrixCursor cursor,
            ArrayList<ContentValues> cachedResults)
    {
        ArrayList<Integer> categories = null;
        // Each selection argument goes through Integer.parseInt, so a non-numeric argument throws
        // NumberFormatException before any row is added.
        if (selectionArgs != null && selectionArgs.length > 0)
        {
            categories = new ArrayList<Integer>();
            for (int i = 0; i < selectionArgs.length; i++)
            {
                categories.add(Integer.parseInt(selectionArgs[i]));
            }
        }
        
        for (ContentValues cont : cachedResults)
        {
            // With a category filter, a row that lacks isdir or file_category is dropped. With
            // arguments {"1","3"}, a directory of any category passes, a file of category 1 or 3
            // passes, and a file of category 2 is skipped.
            if (CollectionUtils.isNotEmpty(categories))
            {
                if (cont.containsKey("isdir")
                        && cont.containsKey("file_category"))
                {
                    boolean isdir = cont.getAsBoolean("isdir");
                    Integer category = cont.getAsInteger("file_category");
                    boolean isFit = isdir || categories.contains(category);
                    if (!isFit)
                    {
                        continue;
                    }
                }
                else
                {
                    continue;
                }
            }
            // Values are added in projection order, and each known column gets a typed value: text
            // columns default to an empty string, integer columns to 0, long columns to 0L, and
            // isdir is written as 1 or 0.
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : projection)
            {
                if ("fid".equals(column)
                        || "s3_handle".equals(column)
                        || "file_md5".equals(column)
                        || "parent_path".equals(column)
                        || "file_name".equals(column)
                        || "server_path".equals(column))
                {
                    if (cont.containsKey(column))
                    {
                        builder.add(cont.getAsString(column));
                    }
                    else
                    {
                        builder.add("");
                    }
                }
                else if ("file_category".equals(column)
                        || "state".equals(column)
                        || "file_property".equals(column))
                {
                    
                    if (cont.containsKey(column))
                    {
                        builder.add(cont.getAsInteger(column));
                    }
                    else
                    {
                        builder.add(0);
                    }
                }
                else if ("file_size".equals(column)
                        || "server_ctime".equals(column)
                        || "server_mtime".equals(column)
                        || "client_ctime".equals(column)
                        || "client_mtime".equals(column))
                {
                    if (cont.containsKey(column))
                    {
                        builder.add(cont.getAsLong(column));
                    }
                    else
                    {
                        builder.add(0L);
                    }
                }
                else if ("isdir".equals(column))
                {
                    if (cont.containsKey(column))
                    {
                        builder.add(cont.getAsBoolean(column) ? 1 : 0);
                    }
                    else
                    {
                        builder.add(0);
                    }
                }
                else if ("_id".equals(column))
                {
                    // The id is the current time cut to an int and made positive, so rows built in
                    // the same millisecond share an _id, and the value is not a stable key between
                    // queries.
                    builder.add(Math.abs((int)System.currentTimeMillis()));
                }
            }
        }
    }
    
    /**
     * Chooses the table and filter for database reads. Path matches use COLLATE NOCASE, so /Docs
     * and /docs are the same parent. Code 202 leaves out directories, 203 returns all children of
     * a parent, and 204 returns only the child directories.
     */
    private SelectionBuilder buildQuery(Uri uri, int match)
    {
        SelectionBuilder builder = new SelectionBuilder();
        switch (match)
        {
        
            case 200:
            {
                builder.setTable("cachefilelist");
            }
                break;
            case 202:
            {
                // The category number is taken from the URI by CloudFiles.getIdFromUri and bound
                // as text.
                int type = CloudFiles.getIdFromUri(uri);
                builder.setTable("cachefilelist")
                        .where("file_category=?", String.valueOf(type))
                        .where("isdir=0");
            }
                break;
            case 205:
            {
                // For cloudfiles/files/fsid/123, segment 3 is 123.
                String fsid = uri.getPathSegments().get(3);
                builder.setTable("cachefilelist").where(
                        "fid=?", fsid);
            }
                break;
            case 201:
            {
                String serverpath = CloudFiles.getServerPath(uri);
                builder.setTable("cachefilelist").where(
                        "server_path=? COLLATE NOCASE", serverpath);
            }
                break;
            case 203:
            {
                String dirPath = CloudFiles.getDirectoryPathFromUri(uri);
                builder.setTable("cachefilelist").where(
                        "parent_path=? COLLATE NOCASE", dirPath);
            }
                break;
            case 204:
            {
                String dirPath = CloudFiles.getDirectoryPathFromUri(uri);
                builder.setTable("cachefilelist")
                        .where("parent_path=? COLLATE NOCASE", dirPath)
                        .where("isdir=1");
            }
                break;
            case 3301:
            {
                String taskId = FileManagerTasks.getTaskIdFromUri(uri);
                builder.setTable("filemanager_tasks").where("task_id=?", taskId);
                break;
            }
            case 3302:
            {
                builder.setTable("file_manager_failed_list");
                break;
            }
            case 4000:
            {
                builder.setTable("recycle_bin_files");
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return builder;
    }
    
    /**
     * Builds the statement the same way as buildBulkInsertSql, but with only fid, server_path and
     * parent_path, into refresh_directory_files.
     */
    private String buildRefreshInsertSql(ContentValues[] values, int algorithmValue)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT ");
        appendConflictAlgorithm(algorithmValue, builder);
        builder.append("INTO ").append("refresh_directory_files").append(" (");
        builder.append("fid").append(",");
        builder.append("server_path").append(",");
        builder.append("parent_path").append(") VALUES ");
        
        for (int i = 0; i < values.length; i++)
        {
            builder.append("(").append(DatabaseUtils.sqlEscapeString(String.valueOf(values[i]
                    .get("fid")))).append(",");
            builder.append(DatabaseUtils.sqlEscapeString((String)values[i]
                    .get("server_path"))).append(",");
            builder.append(DatabaseUtils.sqlEscapeString((String)values[i]
                    .get("parent_path"))).append(")");
            if (i != values.length - 1)
            {
                builder.append(",");
            }
        }
        return builder.toString();
    }
    
    /**
     * Returns -2 when SqliteFeatures.checkVersion fails, and that check runs before the null
     * checks. In every other case it returns 0, whether or not rows were written. If the first row
     * is a version-check record, nothing is done.
     */
    @Override
    public int bulkInsert(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            ContentValues[] values)
    {
        int ret = 0;
        if (!SqliteFeatures.checkVersion(db))
        {
            return -2;
        }
        if (db == null || uri == null || values == null || values.length == 0)
        {
            return ret;
        }
        else if (SqliteFeatures.isVersionCheckRecord(values[0]))
        {
            return ret;
        }
        else
        {
            CloudFileContract.getBduss(uri);
            int conflictValue;
            String conflict = uri.getQueryParameter("CONFLICT");
            // With no CONFLICT parameter the insert uses REPLACE; a non-numeric value throws
            // NumberFormatException.
            if (TextUtils.isEmpty(conflict))
            {
                conflictValue = SQLiteDatabase.CONFLICT_REPLACE;
            }
            else
            {
                conflictValue = Integer.parseInt(conflict);
            }
            if (db != null)
            {
                try
                {
                    // Only matches 400 and 200 run a statement; any other match writes nothing and
                    // still returns 0.
                    switch (match)
                    {
                        case 400:
                        {
                            db.execSQL(buildRefreshInsertSql(values, conflictValue));
                            // notifyUpdate gets only the first row, but the notification depends
                            // on the uri alone.
                            notifyUpdate(match, resolver, uri, values[0]);
                            
                            break;
                        }
                        case 200:
                        {
                            db.execSQL(buildBulkInsertSql(values, conflictValue));
                            notifyUpdate(match, resolver, uri, values[0]);
                            break;
                        }
                    }
                }
                catch (SQLException e)
                {
                }
            }
        }
        
        return ret;
    }
    
    @Override
    public Cursor query(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // The bduss parameter keys the refresh states for match 402; the database paths below do
        // not filter by it.
        String bduss = CloudFileContract.getBduss(uri);
        switch (match)
        {
            case 300:
            {
                MatrixCursor ret = new MatrixCursor(projection);
                synchronized (cachedResults)
                {
                    // The shared list is sorted in place under the lock, so later reads also see
                    // this order.
                    Collections.sort(cachedResults, new DirectoryFirstComparator(this));
                    fillCursor(projection, selectionArgs, ret, cachedResults);
                }
                // Registering the uri lets a later notifyChange on the same uri reach observers of
                // this cursor.
                ret.setNotificationUri(resolver, uri);
                return ret;
            }
            case 402:
            {
                MatrixCursor ret = new MatrixCursor(
                        new String[] {
                            "state_is_refreshing"
                        });
                // An empty bduss gives a cursor with the column but no row.
                if (TextUtils.isEmpty(bduss))
                {
                    return ret;
                }
                MatrixCursor.RowBuilder builder = ret.newRow();
                String dirPath = RefreshFiles.getRefreshDirectoryPath(uri);
                synchronized (refreshStates)
                {
                    // The single row holds 1 only when this account's set contains the path. If /a
                    // was marked refreshing for this bduss, querying /a gives 1 and querying /b
                    // gives 0.
                    if (!refreshStates.containsKey(bduss))
                    {
                        builder.add(0);
                    }
                    else
                    {
                        int isContain = refreshStates.get(bduss).contains(dirPath) ? 1 : 0;
                        builder.add(isContain);
                    }
                }
                return ret;
            }
            default:
                break;
        }
        // Database-backed matches return null rather than throwing when no database is given.
        if (db == null)
        {
            return null;
        }
        SelectionBuilder builder = buildQuery(uri, match);
        // The caller's selection and args are added to the filter from buildQuery.
        Cursor cursor = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
        if (cursor != null)
        {
            cursor.setNotificationUri(resolver, uri);
        }
        return cursor;
    }
    
    /**
     * Match 300 appends the given ContentValues object to the memory list and returns the uri
     * unchanged. The other cases insert through insertWithOnConflict, with CONFLICT defaulting to
     * REPLACE, and build a result uri for their table. Any unlisted match, including an
     * unregistered one, writes to cachefilelist. When db is null the database cases return null.
     */
    @Override
    public Uri insert(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            ContentValues values)
    {
        long id = -1;
        Uri ret = null;
        String bduss = CloudFileContract.getBduss(uri);
        switch (match)
        {
            case 300:
            {
                synchronized (cachedResults)
                {
                    cachedResults.add(values);
                }
                ret = uri;
                break;
            }
            case 204:
            {
                String conflict = uri.getQueryParameter("CONFLICT");
                int conflictValue;
                if (TextUtils.isEmpty(conflict))
                {
                    conflictValue = SQLiteDatabase.CONFLICT_REPLACE;
                }
                else
                {
                    conflictValue = Integer.parseInt(conflict);
                }
                if (db != null)
                {
                    id = db.insertWithOnConflict("cachefilelist", null, values,
                            conflictValue);
                    // insertWithOnConflict returns -1 when nothing was inserted, so only a new row
                    // id notifies. This call goes straight to the resolver and skips the
                    // suppression checks in notifyChangeIfEnabled.
                    if (id > 0)
                    {
                        resolver.notifyChange(uri, null, false);
                    }
                    String path = values.getAsString("server_path");
                    // The returned uri points at the inserted directory's own server_path, scoped
                    // to the bduss.
                    ret = CloudFiles.buildDirectoryUri(path, bduss);
                }
            }
                break;
            case 400:
            {
                String conflict = uri.getQueryParameter("CONFLICT");
                int conflictValue;
                if (TextUtils.isEmpty(conflict))
                {
                    conflictValue = SQLiteDatabase.CONFLICT_REPLACE;
                }
                else
                {
                    conflictValue = Integer.parseInt(conflict);
                }
                if (db != null)
                {
                    id = db.insertWithOnConflict("refresh_directory_files", null, values,
                            conflictValue);
                    notifyUpdate(match, resolver, uri, values);
                    String fid = values.getAsString("fid");
                    ret = CloudFiles.buildFileUri(fid);
                }
                break;
            }
            case 3300:
            {
                String conflict = uri.getQueryParameter("CONFLICT");
                int conflictValue;
                if (TextUtils.isEmpty(conflict))
                {
                    conflictValue = SQLiteDatabase.CONFLICT_REPLACE;
                }
                else
                {
                    conflictValue = Integer.parseInt(conflict);
                }
                if (db != null)
                {
                    id = db.insertWithOnConflict("filemanager_tasks", null, values,
                            conflictValue);
                    notifyUpdate(match, resolver, uri, values);
                    // The task uri carries the row id returned by the insert.
                    ret = FileManagerTasks.buildTaskUri(bduss, id);
                }
                break;
            }
            case 3302:
            {
                String conflict = uri.getQueryParameter("CONFLICT");
                int conflictValue;
                if (TextUtils.isEmpty(conflict))
                {
                    conflictValue = SQLiteDatabase.CONFLICT_REPLACE;
                }
                else
                {
                    conflictValue = Integer.parseInt(conflict);
                }
                if (db != null)
                {
                    id = db.insertWithOnConflict("file_manager_failed_list", null, values,
                            conflictValue);
                    notifyUpdate(match, resolver, uri, values);
                    ret = FileManagerFailedList.buildFailedListUri(bduss);
                }
                break;
            }
            case 4000:
            {
                String conflict = uri.getQueryParameter("CONFLICT");
                int conflictValue;
                if (TextUtils.isEmpty(conflict))
                {
                    conflictValue = SQLiteDatabase.CONFLICT_REPLACE;
                }
                else
                {
                    conflictValue = Integer.parseInt(conflict);
                }
                if (db != null)
                {
                    // Recycle-bin rows use a plain insert rather than insertWithOnConflict.
                    id = db.insert("recycle_bin_files", null, values);
                    notifyUpdate(match, resolver, uri, values);
                    ret = RecycleBinFiles.buildRecycleBinUri(bduss);
                }
                break;
            }
            default:
            {
                String conflict = uri.getQueryParameter("CONFLICT");
                int conflictValue;
                if (TextUtils.isEmpty(conflict))
                {
                    conflictValue = SQLiteDatabase.CONFLICT_REPLACE;
                }
                else
                {
                    conflictValue = Integer.parseInt(conflict);
                }
                if (db != null)
                {
                    // A disk I/O error returns null without notifying.
                    try
                    {
                        id = db.insertWithOnConflict("cachefilelist", null, values,
                                conflictValue);
                    }
                    catch (SQLiteDiskIOException e)
                    {
                        return null;
                    }
                    notifyUpdate(match, resolver, uri, values);
                    String fid = values.getAsString("fid");
                    ret = CloudFiles.buildFileUri(fid);
                }
                break;
            }
            
        }
        return ret;
    }
    
    /**
     * Match 402 changes only the memory flags: it returns 1 when bduss is present and -1 when it
     * is empty. Other matches write to the database only when the uri has no bduss or the bduss
     * equals the current account's; any other account gets -1 and nothing is written.
     */
    @Override
    public int update(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            ContentValues values, String selection, String[] selectionArgs)
    {
        int ret = -1;
        String bduss = CloudFileContract.getBduss(uri);
        switch (match)
        {
            case 402:
            {
                if (!TextUtils.isEmpty(bduss))
                {
                    boolean isRefreshing = values
                            .getAsBoolean("state_is_refreshing");
                    String refreshPath = RefreshFiles.getRefreshDirectoryPath(uri);
                    synchronized (refreshStates)
                    {
                        // The set for an account is created the first time it is used, so the
                        // first update for a new bduss does not fail.
                        if (!refreshStates.containsKey(bduss))
                        {
                            refreshStates.put(bduss, new HashSet<String>());
                        }
                        HashSet<String> hashset = refreshStates.get(bduss);
                        if (isRefreshing)
                        {
                            // A set holds each path once, so marking a directory twice still needs
                            // only one clear.
                            hashset.add(refreshPath);
                        }
                        else
                        {
                            hashset.remove(refreshPath);
                        }
                    }
                    ret = 1;
                }
                break;
            }
            default:
                if (TextUtils.isEmpty(bduss) || bduss.equals(AccountUtils.getInstance().getBduss()))
                {
                    if (db == null)
                    {
                        break;
                    }
                    // buildSelection throws for codes it does not map, such as 3300.
                    ret = buildSelection(uri, match).where(selection, selectionArgs).update(db,
                            values);
                    // All notify methods lead to notifyChangeIfEnabled, so calling notifyInsert
                    // after an update acts the same as notifyUpdate.
                    notifyInsert(match, resolver, uri, values);
                }
                break;
        }
        return ret;
    }
    
    /**
     * Match 300 empties the search list and returns how many rows it held, with no database
     * needed. For other matches a null db returns -1.
     */
    @Override
    public int delete(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            String selection, String[] selectionArgs)
    {
        int ret = -1;
        if (300 == match)
        {
            synchronized (cachedResults)
            {
                ret = cachedResults.size();
                cachedResults.clear();
            }
        }
        else
        {
            if (db == null)
            {
                return ret;
            }
            switch (match)
            {
                case 204:
                {
                    String dirPath = CloudFiles.getDirectoryPathFromUri(uri);
                    // Removes cached children of the directory whose server_path is missing from
                    // the refresh table under the same parent. If the cache has /a/x and /a/y and
                    // the refresh rows list only /a/x, then /a/y is deleted. The caller's
                    // selection is ignored for this match.
                    String mySelection = "parent_path=? COLLATE NOCASE AND server_path NOT IN"
                            + "(SELECT server_path FROM refresh_directory_files"
                            + " WHERE parent_path=? COLLATE NOCASE)";
                    
                    String[] mySelectionArgs = new String[] {
                            dirPath, dirPath
                    };
                    ret = buildSelection(uri, match).where(mySelection, mySelectionArgs)
                            .delete(db);
                    
                    notifyDelete(match, resolver, uri);
                    break;
                }
                default:
                {
                    // Other matches use the caller's selection on the table chosen by
                    // buildSelection.
                    ret = buildSelection(uri, match).where(selection, selectionArgs).delete(db);
                    notifyDelete(match, resolver, uri);
                    break;
                }
            }
        }
        return ret;
    }
    
    @Override
    public UpgradableOpenHelper openDatabase()
    {
        return openable.openDatabase();
    }
    
    @Override
    public void notifyDelete(int match, ContentResolver resolver, Uri uri)
    {
        notifyChangeIfEnabled(resolver, uri);
    }
    
    @Override
    public void notifyUpdate(int match, ContentResolver resolver, Uri uri, ContentValues values)
    {
        notifyChangeIfEnabled(resolver, uri);
    }
    
    /**
     * Empties the search list just as delete on match 300 does, but returns no count.
     */
    public void clearCachedResults()
    {
        synchronized (cachedResults)
        {
            cachedResults.clear();
        }
    }
    
    @Override
    public void notifyInsert(int match, ContentResolver resolver, Uri uri, ContentValues values)
    {
        notifyChangeIfEnabled(resolver, uri);
    }
    
    /**
     * Always true here; a subclass can override it to stop every change notification from this
     * provider.
     */
    public boolean shouldNotify()
    {
        return true;
    }
    
}
