/*
 * Reads and writes per-user cloud file rows through the ContentResolver, with every URI scoped by
 * the userId fixed at construction. Direct helpers query, update or delete at once. The
 * new...Operation factories return ContentProviderOperation objects that callers gather and run
 * with applyBatch under CloudFileContract.AUTHORITY. Saving a list of CloudFile entries first
 * probes the target URI with tryBulkInsert. If the probe does not return -2, the rows go in a
 * single bulkInsert; otherwise they go through a batch of insert operations. Multi-row selections
 * are written as literal IN clauses, not bound arguments: string lists get single quotes doubled,
 * while id lists are joined as they are.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.FileManagerTaskListInfoResponse;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.io.model.Thumbs;
import com.baidu.netdisA.kernel.storage.db.SqliteFeatures;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.transfer.storage.db.TransferContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class CloudFileDbHelper {
    
    /**
     * Scopes every URI built by this helper to one user; set only in the constructor.
     */
    private String userId;
    
    public CloudFileDbHelper(String userId) {
        this.userId = userId;
    }
    
    /**
     * Deletes, with no selection, every row the search URI reaches for this user and returns the
     * resolver's delete count; clearSearchResult makes the identical call.
     */
    public int deleteAll(Context context) {
        return context.getContentResolver().delete(SearchFiles.buildSearchUri(userId), null, null);
    }
    
    /**
     * Writes the refreshing flag into the refresh-state row for serverPath and returns the
     * updated-row count, which is 0 when no row matches; markRefreshing and unmarkRefreshing call
     * it and ignore that count.
     */
    private int updateRefreshingState(Context context, String serverPath, boolean refreshing) {
        ContentValues values = new ContentValues();
        values.put("state_is_refreshing", refreshing);
        Uri refreshUri = RefreshFiles.buildRefreshStateUri(serverPath, userId);
        return context.getContentResolver().update(refreshUri, values, null, null);
    }
    
    /**
     * Wraps one update in a single-element batch. The selection is a literal IN clause from
     * buildServerPathInClause, paired with an empty argument array. An empty list gives the clause
     * "server_path IN()".
     */
    private int updateState(Context context, List<String> serverPathList, int state) throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
        operations.add(ContentProviderOperation.newUpdate(CloudFiles.buildFilesUri(userId))
                .withValue("state", state).withSelection(buildServerPathInClause(serverPathList), new String[]{}).build());
        ContentProviderResult[] results = context.getContentResolver().applyBatch(CloudFileContract.AUTHORITY, operations);
        // Returns the update count of the only operation, or -1 if the provider returned no
        // results at all.
        return results.length > 0 ? results[0].count : -1;
    }
    
    /**
     * Returns the stored flag as an int, and 0 when the query gives no cursor or no row, so a
     * missing row reads the same as a stored 0.
     */
    public int getRefreshingState(Context context, String serverPath) {
        Uri stateUri = RefreshFiles.buildRefreshStateUri(serverPath, userId);
        Cursor cursor = context.getContentResolver().query(stateUri, new String[] {
            "state_is_refreshing"
        }, null, null, null);
        if (cursor == null) {
            return 0;
        }
        // The finally block closes the cursor even when the value is returned from inside the try.
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("state_is_refreshing"));
            }
        } finally {
            cursor.close();
        }
        return 0;
    }
    
    /**
     * True when the server-path query yields at least one row; only _id is projected because just
     * the presence of a row matters.
     */
    public boolean exists(Context context, String serverPath) {
        Cursor cursor = context.getContentResolver().query(CloudFiles.buildServerPathUri(serverPath, userId), new String[] {
                "_id"
        }, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
    
    /**
     * Same lookup pattern as getRefreshingState but reads the state column; a null cursor or a
     * missing row gives 0.
     */
    public int getState(Context context, String serverPath) {
        Cursor cursor = context.getContentResolver().query(CloudFiles.buildServerPathUri(serverPath, userId), new String[] {
            "state"
        }, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("state"));
            }
        } finally {
            cursor.close();
        }
        return 0;
    }
    
    /**
     * These predicates only compare the argument with a constant and never touch the database.
     * markStateDone writes the value 1 that isStateOne tests for.
     */
    public boolean isStateThree(int state) {
        return 3 == state;
    }
    
    public static boolean isStateOne(int state) {
        return 1 == state;
    }
    
    public static boolean isFlagOne(int flag) {
        return 1 == flag;
    }
    
    /**
     * Builds a delete with no selection on the files URI, so the batch removes every row that URI
     * reaches for this user.
     */
    public ContentProviderOperation newClearFilesOperation() {
        return ContentProviderOperation.newDelete(CloudFiles.buildFilesUri(userId)).build();
    }
    
    /**
     * Deletes through the refresh-directory URI for serverPath. Yield is explicitly disabled here,
     * unlike the insert builders below, which allow a yield point after them.
     */
    public ContentProviderOperation newDeleteFileOperation(String serverPath) {
        return ContentProviderOperation.newDelete(RefreshFiles.buildRefreshDirectoryUri(serverPath, userId))
                .withYieldAllowed(false)
                .build();
    }
    
    /**
     * Builds one failed-list row from a task response, placed under the list chosen by which.
     * body.from_meta and body.to_meta are dereferenced directly, so both must be non-null. Each
     * side's mtime fills that side's *_ctime column.
     */
    public ContentProviderOperation newFailedTaskOperation(String which, long taskId, FileManagerTaskListInfoResponse body) {
        ContentValues values = new ContentValues();
        values.put("task_id", taskId);
        
        values.put("from_file_path", body.from);
        values.put("from_file_size", body.from_meta.size);
        values.put("from_file_ctime", body.from_meta.mtime);
        values.put("from_file_isdir", body.from_meta.isdir);
        
        values.put("to_file_path", body.to);
        values.put("to_file_size", body.to_meta.size);
        values.put("to_file_ctime", body.to_meta.mtime);
        values.put("to_file_isdir", body.to_meta.isdir);
        
        // Rows from this builder carry failed_type 2, while buildFailedTaskOperations writes 1, so
        // the two sources can be told apart in the failed list.
        values.put("failed_type", 2);
        
        return ContentProviderOperation.newInsert(FileManagerFailedList.buildFailedListUri(which)).withValues(values).build();
    }
    
    /**
     * Re-homes one row under toPath. For example, fromPath "/a/b.txt" and toPath "/docs" give
     * "/docs" + FileUtils.SEPARATOR + the name getFileName takes from fromPath. A toPath of
     * exactly "/" is used as it stands, so the root gets no extra separator. parent_path is then
     * recomputed from the new path.
     */
    public ContentProviderOperation newMoveOperation(String fromPath, String toPath) {
        String serverPath = "/".equals(toPath) ? toPath : toPath + FileUtils.SEPARATOR;
        serverPath += FileUtils.getFileName(fromPath);
        String parentPath = FileUtils.getMiddlePath(serverPath);
        // Matches fromPath case-insensitively and updates only that exact row; rows under a moved
        // directory keep their old server_path in this operation.
        return ContentProviderOperation.newUpdate(CloudFiles.buildFilesUri(userId))
                .withValue("parent_path", parentPath)
                .withValue("server_path", serverPath)
                .withSelection("server_path=? COLLATE NOCASE", new String[]{ fromPath })
                .build();
    }
    
    /**
     * Sets a new server_path and file_name on the row matching oldPath case-insensitively;
     * parent_path is left as it is.
     */
    public ContentProviderOperation newRenameOperation(String oldPath, String newPath, String fileName) {
        return ContentProviderOperation.newUpdate(CloudFiles.buildFilesUri(userId))
                .withValue("server_path", newPath)
                .withValue("file_name", fileName)
                .withSelection("server_path=? COLLATE NOCASE", new String[]{ oldPath })
                .build();
    }
    
    /**
     * Builds a directory row inserted through the directory URI of parentPath. category and
     * property are -1, md5 is null and size is -1, so the shared builder leaves out file_md5 and
     * file_size for it.
     */
    public ContentProviderOperation newInsertFileOperation(String serverPath, String fileName, String fid, long serverCtime, long serverMtime, long clientCtime,
            long clientMtime, String parentPath) {
        new StringBuilder("parentPath:").append(parentPath).append(", serverPath:").append(serverPath).append(", fileName:").append(fileName);
        return newFileOperation(serverPath, fileName, true, -1, -1, fid, serverCtime, serverMtime, clientCtime, clientMtime, null, -1L, parentPath, ContentProviderOperation.newInsert(CloudFiles.buildDirectoryUri(parentPath, userId)));
    }
    
    /**
     * Public variant that inserts the row into the search URI for this user, instead of a
     * caller-chosen target.
     */
    public ContentProviderOperation newFileOperation(String serverPath, String fileName, boolean isDir, int category, int property, String fid, long serverCtime, long serverMtime,
            long clientCtime, long clientMTime, String md5, long size, String parentPath) {
        return newFileOperation(serverPath, fileName, isDir, category, property, fid, serverCtime, serverMtime, clientCtime, clientMTime, md5, size, parentPath, ContentProviderOperation.newInsert(SearchFiles.buildSearchUri(userId)));
    }
    
    
    /**
     * Builds a quoted IN selection. For example, ["/a", "/it's"] becomes server_path
     * IN('/a','/it''s'). An empty list gives "server_path IN()" because no trailing comma exists
     * to remove. A null element throws at replaceAll.
     */
    private String buildServerPathInClause(List<String> serverPathList) {
        StringBuilder clause = new StringBuilder();
        clause.append("server_path IN(");
        
        for (String serverPath : serverPathList) {
            serverPath = serverPath.replaceAll("'", "''");
            clause.append("'").append(serverPath).append("',");
        }
        
        // Strips the trailing comma after the last quoted path; for an empty list the only comma
        // search finds nothing, so nothing is removed.
        if (clause.lastIndexOf(",") != -1) {
            clause.deleteCharAt(clause.length() - 1);
        }
        clause.append(")");
        return clause.toString();
    }
    
    /**
     * Fills every common column on the caller's builder. file_md5 is written only when md5 is
     * non-empty, and file_size only when size is at least 0, so -1 leaves those columns unset in
     * the row. Yield is allowed so that long batches can yield between inserts.
     */
    private ContentProviderOperation newFileOperation(String serverPath, String fileName, boolean isDir, int category, int property, String fid, long serverCtime, long serverMtime,
            long clientCtime, long clientMTime, String md5, long size, String parentPath, ContentProviderOperation.Builder builder) {
        builder.withValue("server_path", serverPath)
               .withValue("parent_path", parentPath)
               .withValue("file_name", fileName)
               .withValue("isdir", isDir)
               .withValue("file_category", category)
               .withValue("file_property", property)
               .withValue("server_ctime", serverCtime)
               .withValue("server_mtime", serverMtime)
               .withValue("client_ctime", clientCtime)
               .withValue("client_mtime", clientMTime)
               .withValue("fid", fid);
        if (!TextUtils.isEmpty(md5)) {
            builder.withValue("file_md5", md5);
        }
        if (size >= 0) {
            builder.withValue("file_size", size);
        }
        return builder.withYieldAllowed(true).build();
    }
    
    /**
     * Same column set as newFileOperation plus thumbnail URLs and left_time. A null thumbs writes
     * null for both URL columns. The caller's builder decides the target URI and the operation
     * kind.
     */
    public ContentProviderOperation newThumbFileOperation(String serverPath, String fileName, boolean isDir, int category, int property, String fid, long serverCtime, long serverMtime,
            long clientCtime, long clientMTime, String md5, long size, String parentPath, Thumbs thumbs, int leftTime, ContentProviderOperation.Builder builder) {
        String smallThumbUrl = null;
        String largeThumbUrl = null;
        if (thumbs != null) {
            smallThumbUrl = thumbs.url1;
            largeThumbUrl = thumbs.getLargeThumb();
        }
        builder.withValue("server_path", serverPath)
               .withValue("parent_path", parentPath)
               .withValue("file_name", fileName)
               .withValue("isdir", isDir)
               .withValue("file_category", category)
               .withValue("file_property", property)
               .withValue("server_ctime", serverCtime)
               .withValue("server_mtime", serverMtime)
               .withValue("client_ctime", clientCtime)
               .withValue("client_mtime", clientMTime)
               .withValue("fid", fid)
               .withValue("small_thumb_url", smallThumbUrl)
               .withValue("large_thumb_url", largeThumbUrl)
               .withValue("left_time", leftTime);
               
        if (!TextUtils.isEmpty(md5)) {
            builder.withValue("file_md5", md5);
        }
        if (size >= 0) {
            builder.withValue("file_size", size);
        }
        return builder.withYieldAllowed(true).build();
    }
    
    /**
     * When useConflict is true, the files URI gets the query parameter CONFLICT=4, whose handling
     * belongs to the provider. Otherwise the plain files URI is used. Columns are then filled by
     * the shared private builder.
     */
    public ContentProviderOperation newConflictInsertOperation(String serverPath, String fileName, boolean isDir, int category, int property, String fid, long serverCtime, long serverMtime,
            long clientCtime, long clientMtime, String md5, long size, String parentPath, boolean useConflict) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                useConflict ? CloudFiles.buildFilesUri(userId)
                        .buildUpon()
                        .appendQueryParameter("CONFLICT", "4")
                        .build() : CloudFiles.buildFilesUri(userId));
        
        return newFileOperation(serverPath, fileName, isDir, category, property, fid, serverCtime, serverMtime, clientCtime, clientMtime, md5, size, parentPath, builder);
    }
    
    /**
     * Builds the minimal refresh-table row used by the batch path of saveCloudFiles: only
     * server_path, parent_path and fid.
     */
    private ContentProviderOperation newInsertOperation(String serverPath, String fid, String parentPath) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RefreshFiles.buildRefreshUri(userId));
        builder.withValue("server_path", serverPath)
            .withValue("parent_path", parentPath)
            .withValue("fid", fid);
        return builder
            .withYieldAllowed(true).build();
    }
    
    /**
     * Deletes files rows whose server_path is in the list, using the same literal IN clause as
     * updateState.
     */
    public ContentProviderOperation newDeleteByPathsOperation(List<String> paths) {
        return ContentProviderOperation.newDelete(CloudFiles.buildFilesUri(userId))
                .withSelection(buildServerPathInClause(paths), new String[] {})
                .build();
    }
    
    /**
     * Turns paths into failed-list inserts with failed_type 1. Paths found in the files table keep
     * their stored isdir; all other paths get isdir 0. needHandlePaths is mutated and emptied. For
     * example, ["/a","/b"] with only "/a" stored as a directory yields "/a" with isdir 1, then
     * "/b" with isdir 0. If the query returns no cursor, the result is empty and the list is left
     * untouched.
     */
    public ArrayList<ContentProviderOperation> buildFailedTaskOperations(String pageId, long taskId, ArrayList<String> needHandlePaths) {
        ArrayList<ContentProviderOperation> failedOperationList = new ArrayList<ContentProviderOperation>();
        
        Context context = BaseApplication.getAppContext();
        Cursor cursor = context.getContentResolver().query(CloudFiles.buildFilesUri(userId), new String[] {
            "server_path", "isdir" }
        , buildServerPathInClause(needHandlePaths), null, null);
        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ContentValues failedValues = new ContentValues();
                        String failedServerPath = cursor.getString(0);
    
                        // Removes the stored path from the caller's list so the loop below does
                        // not add it a second time; List.remove drops only the first equal entry.
                        needHandlePaths.remove(failedServerPath);
                        
                        failedValues.put("task_id", taskId);
                        failedValues.put("from_file_path", failedServerPath);
                        // Column indexes 0 and 1 follow the projection order: server_path, then
                        // isdir.
                        failedValues.put("from_file_isdir", cursor.getInt(1));
                        
                        failedValues.put("failed_type", 1);
                        
                        failedOperationList.add(ContentProviderOperation.newInsert(FileManagerFailedList.buildFailedListUri(pageId)).withValues(failedValues).build());
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
            
            for (String failedServerPath : needHandlePaths) {
                ContentValues failedValues = new ContentValues();
                
                failedValues.put("task_id", taskId);
                failedValues.put("from_file_path", failedServerPath);
                failedValues.put("from_file_isdir", 0);
                
                failedValues.put("failed_type", 1);
                
                failedOperationList.add(ContentProviderOperation.newInsert(FileManagerFailedList.buildFailedListUri(pageId)).withValues(failedValues).build());
            }
            
            // Clears the caller's list once all of its paths have an operation, so the same paths
            // are not handled twice.
            needHandlePaths.clear();
        }
        return failedOperationList;
    }
    
    
    /**
     * 判断是否使用了批量插入,使用之前先判断
     */
    private boolean tryBulkInsert(Context context, Uri insertUri) {
        // Sends SqliteFeatures' check rows through the real insert URI. A return of exactly -2
        // means bulk insert is not usable, and callers then fall back to batched operations.
        // Whatever the provider does with these rows happens before the real data is written.
        ContentValues[] values = SqliteFeatures.createVersionCheckValues();
        int maxBulkSqliteVersion = -2;
        int count = context.getContentResolver().bulkInsert(insertUri, values);
        return count != maxBulkSqliteVersion;
    }
    
    // 保存文件数据
    public void saveCloudFiles(Context context, List<CloudFile> cloudFiles) {
        // Saves id and path rows into the refresh table. The first loop fills an array sized to
        // the input and packs valid entries at the front. For example, three files with a null in
        // the middle give index 2, and Arrays.copyOf trims the array to two rows. Entries that are
        // null or have an empty path are skipped on both paths.
        Uri insertUri = RefreshFiles.buildRefreshUri(userId);
        if (tryBulkInsert(context, insertUri)) {
            ContentValues[] contentValues = new ContentValues[cloudFiles.size()];
            int index = 0;
            for (int i = 0; i < cloudFiles.size(); i++) {
                CloudFile file = cloudFiles.get(i);
                if (file != null && !TextUtils.isEmpty(file.path)) {
                    String id = String.valueOf(file.id);
                    String path = file.path;
                    
                    ContentValues values = new ContentValues();
                    values.put("fid", id);
                    values.put("server_path", path);
                    values.put("parent_path", FileUtils.getMiddlePath(path));
                    
                    contentValues[index] = values;
                    index++;
                }
            }
            context.getContentResolver().bulkInsert(insertUri, Arrays.copyOf(contentValues, index));
            return;
        }
        
        // Fallback when bulk insert is not available: one refresh insert per valid entry, all
        // submitted in a single batch.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(cloudFiles.size());
        for (CloudFile entry : cloudFiles) {
            if (entry == null || TextUtils.isEmpty(entry.path)) {
                continue;
            }
            String id = String.valueOf(entry.id);
            String path = entry.path;
            String parentPath = FileUtils.getMiddlePath(path);
            operations.add(newInsertOperation(path, id, parentPath));
        }
        
        try {
            applyOperations(context, operations);
        } catch (JSONException e) {
        }
        
        // Empties the list after the batch as well, since applyOperations clears it only when
        // applyBatch succeeds.
        operations.clear();
    }
    
    /**
     * Saves full file rows into the files table, adding CONFLICT=4 to the URI when useConflict is
     * true. The bulk path always writes file_md5, with "" for null, and always writes file_size.
     * It also stores isDir as the raw int. The fallback goes through saveCloudFileArray, which
     * omits empty md5 and negative size and converts isDir through CloudFileContract.isDirectory.
     */
    public void saveCloudFilesWithConflict(Context context, List<CloudFile> cloudFiles, boolean useConflict) {
        Uri insertUri = null;
        if (useConflict) {
            insertUri = CloudFiles.buildFilesUri(userId).buildUpon().appendQueryParameter("CONFLICT", "4").build();
        } else {
            insertUri = CloudFiles.buildFilesUri(userId);
        }
        
        if (tryBulkInsert(context, insertUri)) {
            ContentValues[] contentValues = new ContentValues[cloudFiles.size()];
            int index = 0;
            for (int i = 0; i < cloudFiles.size(); i++) {
                CloudFile file = cloudFiles.get(i);
                if (file != null && !TextUtils.isEmpty(file.path)) {
                    String id = String.valueOf(file.id);
                    String path = file.path;
                    String filename = file.filename;
                    int isDir = file.isDir;
                    String md5 = file.md5 == null ? "" : file.md5;
                    long size = file.size;
                    int category = file.category;
                    int property = file.property;
                    long localCTime = file.localCTime;
                    long localMTime = file.localMTime;
                    long serverCTime = file.serverCTime;
                    long serverMTime = file.serverMTime;
                    
                    ContentValues values = new ContentValues();
                    values.put("fid", id);
                    values.put("server_path", path);
                    values.put("file_name", filename);
                    values.put("isdir", isDir);
                    values.put("file_category", category);
                    values.put("file_property", property);
                    values.put("parent_path", FileUtils.getMiddlePath(path));
                    values.put("file_md5", md5);
                    values.put("file_size", size);
                    values.put("server_ctime", serverCTime);
                    values.put("server_mtime", serverMTime);
                    values.put("client_ctime", localCTime);
                    values.put("client_mtime", localMTime);
                    
                    contentValues[index] = values;
                    index++;
                }
            }
            // Only the packed prefix of length index is passed, so no trailing null slots reach
            // bulkInsert.
            context.getContentResolver().bulkInsert(insertUri, Arrays.copyOf(contentValues, index));
            return;
        }
        
        CloudFile[] cloudFileArray = cloudFiles.toArray(new CloudFile[cloudFiles.size()]);
        saveCloudFileArray(context, cloudFileArray, useConflict);
    }
    
    
    /**
     * Deletes recycle-bin rows by fid, with ids joined as bare numbers, for example [5, 9] gives
     * "fid IN (5,9)". An empty list gives "fid IN ()". The application context is used, not a
     * caller's context.
     */
    public void deleteByFids(ArrayList<Long> ids) {
        Context context = BaseApplication.getAppContext();
        String where = "fid IN (" + TextUtils.join(",", ids) + ")";
        context.getContentResolver().delete(RecycleBinFiles.buildRecycleBinUri(userId), where, null);
    }
    
    /**
     * Deletes every recycle-bin row for this user, since no selection is given.
     */
    public void clearAll() {
        Context context = BaseApplication.getAppContext();
        context.getContentResolver().delete(RecycleBinFiles.buildRecycleBinUri(userId), null, null);
    }
    
    /**
     * Sets state on recycle-bin rows. A null ids gives a null selection, which updates every
     * recycle-bin row for this user. An empty list gives "fid IN ()".
     */
    public void updateStateByFids(ArrayList<Long> ids, int state) {
        Context context = BaseApplication.getAppContext();
        
        ContentValues values = new ContentValues();
        values.put("state", state);
        
        String where = null;
        if (ids != null) {
            where = "fid IN (" + TextUtils.join(",", ids) + ")";
        }
        context.getContentResolver().update(RecycleBinFiles.buildRecycleBinUri(userId), values, where, null);
    }
    
    /**
     * Returns false without contacting the provider when the list is empty. Remote, SQLite and
     * operation failures are rethrown as JSONException carrying the original message. The list is
     * cleared only after applyBatch succeeds. Otherwise the result is true when at least one
     * result came back.
     */
    private boolean applyOperations(Context context, ArrayList<ContentProviderOperation> operations)
            throws JSONException
    {
        if (operations.isEmpty()) {
            return false;
        }
        ContentProviderResult[] results = null;
        try {
            results = context.getContentResolver().applyBatch(CloudFileContract.AUTHORITY, operations);
            operations.clear();
        } catch (RemoteException e) {
            throw new JSONException(e.getMessage());
        } catch (SQLiteException e) {
            throw new JSONException(e.getMessage());
        } catch (OperationApplicationException e) {
            throw new JSONException(e.getMessage());
        }
        return null != results && results.length != 0;
    }
    
    /**
     * Public entry that saves without the conflict query parameter.
     */
    public boolean saveCloudFileArray(Context context, CloudFile[] cloudFileArray) {
        return saveCloudFileArray(context, cloudFileArray, false);
    }
    
    /**
     * Builds one conflict-aware insert per entry that is non-null with a non-empty path. Returns
     * whether applyOperations reported results, so it returns false when every entry was skipped
     * or when the batch threw.
     */
    private boolean saveCloudFileArray(Context context, CloudFile[] cloudFileArray, boolean useConflict) {
        boolean succ = false;
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(cloudFileArray.length);
        for (CloudFile entry : cloudFileArray) {
            if (entry == null || TextUtils.isEmpty(entry.path)) {
                continue;
            }
            String id = String.valueOf(entry.id);
            String path = entry.path;
            String parentPath = FileUtils.getMiddlePath(path);
            String fileName = entry.filename;
            boolean isDir = CloudFileContract.isDirectory(entry.isDir);
            String md5 = entry.md5;
            long size = entry.size;
            int category = entry.category;
            int property = entry.property;
            long localCTime = entry.localCTime;
            long localMTime = entry.localMTime;
            long serverCTime = entry.serverCTime;
            long serverMTime = entry.serverMTime;
            
            operations.add(newConflictInsertOperation(path, fileName, isDir, category, property, id, serverCTime, serverMTime, localCTime, localMTime, md5, size, parentPath, useConflict));
        }
        
        try {
            succ = applyOperations(context, operations);
        } catch (JSONException e) {
        }
        return succ;
    }

    /**
     * The key is the server path of the refresh-state row; the update count from
     * updateRefreshingState is discarded here and in unmarkRefreshing.
     */
    public void markRefreshing(final Context context, String key) throws RemoteException, OperationApplicationException {
        updateRefreshingState(context, key, true);
    }

    public void unmarkRefreshing(final Context context, String key) throws RemoteException, OperationApplicationException {
        updateRefreshingState(context, key, false);
    }
    
    /**
     * Removes the rows of the last search.
     */
    public int clearSearchResult(Context context) {
        return context.getContentResolver().delete(SearchFiles.buildSearchUri(userId), null, null);
    }

    /**
     * Builds a delete with no selection on the search URI, which removes the same rows as
     * clearSearchResult but as a batch step.
     */
    public ContentProviderOperation newDeleteTaskOperation() {
        return ContentProviderOperation.newDelete(SearchFiles.buildSearchUri(userId)).build();
    }
    
    /**
     * Deletes through the directory URI built from serverPath; yield is disabled, as in
     * newDeleteFileOperation.
     */
    public ContentProviderOperation newDeleteByServerPathOperation(String serverPath) {
        return ContentProviderOperation.newDelete(CloudFiles.buildDirectoryUri(serverPath, userId))
                .withYieldAllowed(false)
                .build();
    }
    
    /**
     * Writes state 1 to the listed files rows; markStatePending writes 0. Batch failures propagate
     * to the caller.
     */
    public void markStateDone(final Context context, List<String> paths) throws OperationApplicationException, RemoteException {
        updateState(context, paths, 1);
    }
    
    public void markStatePending(final Context context, List<String> paths) throws OperationApplicationException, RemoteException {
        updateState(context, paths, 0);
    }
    
    /**
     * Looks up one row by fs id with the contract's projection. Returns null when there is no
     * cursor or no row, or when building the wrapper throws, since that exception is caught and
     * the result stays null.
     */
    public FileWrapper getFileWrapper(Context context, String fsId) {
        Cursor cursor = context.getContentResolver().query(CloudFiles.buildFsidUri(fsId), CloudFileContract.Query.PROJECTION, null, null, null);
        if (null == cursor) {
            return null;
        }
        FileWrapper fileWrapper = null;
        try {
            if (cursor.moveToFirst()) {
                fileWrapper = new FileWrapper().createFormCursor(cursor);
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileWrapper;
    }

    public void deleteFilesAndDownloadTasks(Context context, List<String> serverPaths) throws OperationApplicationException, RemoteException {
        // The files delete runs first, then the download-task delete with the same IN clause; both
        // operations go to the provider in one applyBatch under CloudFileContract.AUTHORITY.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
        operations.add(newDeleteByPathsOperation(serverPaths));
        operations.add(ContentProviderOperation.newDelete(TransferContract.DownloadTaskFiles.uriWithBduss(userId)).withSelection(buildServerPathInClause(serverPaths), new String[] {}).build());
        context.getContentResolver().applyBatch(CloudFileContract.AUTHORITY, operations);
    }

    /**
     * 把 List<String> pathList 转化为 ('path1','path2',.....) 形式
     */
    private String buildQuotedInClause(List<String> pathList) {
        // Uses the same quoting as buildServerPathInClause but without the column prefix: "it's"
        // becomes 'it''s', and an empty list gives "()".
        StringBuilder clause = new StringBuilder();
        clause.append("(");

        for (String path : pathList) {
            path = path.replaceAll("'", "''");
            clause.append("'").append(path).append("',");
        }

        if (clause.lastIndexOf(",") != -1) {
            clause.deleteCharAt(clause.length() - 1);
        }

        clause.append(")");
        return clause.toString();
    }

    /**
     * 把 List<String> FsIdList 转化为 (id1,id2,id3,....,idn) 形式
     */
    private StringBuilder buildInClause(List<String> fsidList) {
        // Values are appended unquoted, so this suits numeric ids: ["12","34"] gives "(12,34)",
        // and an empty list gives "()".
        int length = fsidList.size();
        StringBuilder clause = new StringBuilder();
        clause.append("(");

        for (int i = 0; i < length; i++) {
            clause.append(fsidList.get(i));
            if (i != length - 1) {
                clause.append(",");
            }
        }

        clause.append(")");
        return clause;
    }

    /**
     * Maps server paths to fs ids through the cloud image table, reading column 0 of the FsidQuery
     * projection. Returns null, not an empty list, when there is no cursor or no matching row.
     */
    public List<String> queryFsIds(Context context, List<String> serverPathList) {
        Cursor cursor = context.getContentResolver().query(CloudImageFiles.buildCloudImageFilesUri(userId),
                BaseCloudImageContract.FsidQuery.PROJECTION, "server_path IN " + buildQuotedInClause(serverPathList), null, null);
        List<String> fsIDList = null;
        if (null == cursor) {
            return fsIDList;
        }
        try {
            if (cursor.moveToFirst()) {
                fsIDList = new ArrayList<String>(cursor.getCount());
                fsIDList.add(cursor.getString(0));
                while (cursor.moveToNext()) {
                    fsIDList.add(cursor.getString(0));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fsIDList;
    }


    /**
     * Returns true when at least one cloud image row was deleted for the listed fs ids.
     */
    public boolean deleteByFsIds(Context context, List<String> fsIdList) {
        StringBuilder inClause = buildInClause(fsIdList);
        int deleteRows = context.getContentResolver().delete(CloudImageFiles
                        .buildCloudImageFilesUri(userId),
                "fs_id IN " + inClause.toString(),
                null);
        return 0 < deleteRows;
    }

    /**
     * Deletes files rows by fid using the unquoted IN clause; the deleted-row count is discarded.
     */
    public void deleteByFidList(Context context, List<String> fids) {
        StringBuilder where = buildInClause(fids);
        context.getContentResolver().delete(CloudFiles.buildFilesUri(userId), "fid IN " + where.toString(), null);
    }
}
