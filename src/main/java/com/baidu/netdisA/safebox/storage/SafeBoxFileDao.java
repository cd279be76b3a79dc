/*
 * Builds and runs content provider operations on the safe box store for the account key held in
 * bduss, mostly under SafeBoxContract.AUTHORITY. Rows are keyed by server path, and there are
 * operations to insert, delete, move, rename and set state, plus a user info record that is
 * replaced as a whole. Some methods only return a built ContentProviderOperation so that callers
 * can put it into their own batch. Other methods wrap the operation in a one-item batch and apply
 * it at once, or query through the ContentResolver and close the cursor before returning. The
 * private applyBatchOperations turns provider failures into JSONException, and buildServerPathIn
 * supplies the shared IN selection for path-based deletes and updates.
 */
package com.baidu.netdisA.safebox.storage;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract.Query;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.safebox.network.mode.UserInfoSafeBox;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTaskFiles;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 文件相关数据库操作
 */
@SuppressWarnings("ucd")
public class SafeBoxFileDao {

    /**
     * Account key passed to every URI builder in this class except those in queryFileCount and
     * queryDirCount, which ask AccountUtils for the current key instead; it is set once in the
     * constructor.
     */
    protected String bduss;

    public SafeBoxFileDao(String bduss) {
        this.bduss = bduss;
    }

    /**
     * Applies the delete as a one-operation batch and returns the row count of its single result,
     * or -1 if the provider returns an empty result array.
     */
    public int deleteAll(Context context) throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
        operations.add(buildDeleteAllOperation());
        ContentProviderResult[] results = context.getContentResolver().applyBatch(
                SafeBoxContract.AUTHORITY, operations);
        return results.length > 0 ? results[0].count : -1;
    }

    /**
     * Targets the search URI rather than the files URI and sets no selection, so the provider
     * receives no WHERE clause for this delete.
     */
    public ContentProviderOperation buildDeleteAllOperation() {
        return ContentProviderOperation.newDelete(
                SafeBoxSearchUri.buildSearchUri2(bduss)).build();
    }

    /**
     * Path values are inlined into the selection by buildServerPathIn, so the selection arguments
     * array is empty.
     */
    public ContentProviderOperation buildDeleteByPathsOperation(List<String> serverPaths) {
        return ContentProviderOperation.newDelete(SafeBoxFilesUri.buildFilesUri2(bduss))
                .withSelection(buildServerPathIn(serverPaths), new String[0])
                .build();
    }

    /**
     * Runs two separate batches on two authorities: first the safe box file rows, then download
     * task rows with the same server paths under the cloud file authority. They are not atomic
     * together, so if the second batch throws, the first delete has already been applied.
     */
    public void deleteFiles(Context context, List<String> serverPaths)
            throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
        operations.add(buildDeleteByPathsOperation(serverPaths));
        context.getContentResolver().applyBatch(
                SafeBoxContract.AUTHORITY, operations);
        // The list is reused for the second batch, so it must be cleared first or the first delete
        // would be sent again to the other authority.
        operations.clear();
        operations.add(ContentProviderOperation
                .newDelete(DownloadTaskFiles.uriWithBduss(bduss))
                .withSelection(buildServerPathIn(serverPaths),
                        new String[0]).build());
        context.getContentResolver().applyBatch(
                CloudFileContract.AUTHORITY, operations);

    }

    /**
     * Yield is turned off here, unlike the inserts built by fillFileValues, so the provider may
     * not yield its transaction at this operation.
     */
    public ContentProviderOperation buildDeleteOperation(String serverPath) {
        return ContentProviderOperation.newDelete(
                SafeBoxFilesUri.buildDirectorySilentUri(serverPath, bduss))
                .withYieldAllowed(false)
                .build();
    }

    /**
     * Converts to an array and ignores the boolean result from saveFiles; a null list throws a
     * NullPointerException.
     */
    public void saveFileList(Context context, List<CloudFile> files) {
        saveFiles(context, files.toArray(new CloudFile[files.size()]));
    }

    /**
     * Files with a null or empty path are skipped, and each parent path comes from
     * FileUtils.getMiddlePath(file.path). The result is false when a batch failure is wrapped as
     * JSONException. It is also false when no file has a path, because applyBatchOperations
     * returns false for an empty list without calling the provider.
     */
    public boolean saveFiles(Context context, CloudFile[] files) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(files.length);
        for (CloudFile file : files) {
            if (!TextUtils.isEmpty(file.path)) {
                operations.add(buildInsertOrReplaceOperation(
                        file.path
                        , file.filename
                        , CloudFileContract.isDirectory(file.isDir)
                        , file.category
                        , file.property
                        , String.valueOf(file.id)
                        , file.serverCTime
                        , file.serverMTime
                        , file.localCTime
                        , file.localMTime
                        , file.md5
                        , file.size
                        , FileUtils.getMiddlePath(file.path)
                        , false));
            }
        }
        try {
            return applyBatchOperations(context, operations);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * With replace set, the files URI gets a CONFLICT query parameter holding
     * SQLiteDatabase.CONFLICT_REPLACE; otherwise a plain insert goes to the same files URI.
     */
    public ContentProviderOperation buildInsertOrReplaceOperation(
            String serverPath, String fileName, boolean isDir, int category, int property, String fid, long serverCtime,
            long serverMtime,
            long clientCtime,
            long clientMtime,
            String md5,
            long size,
            String parentPath
            , boolean replace) {

        ContentProviderOperation.Builder builder;
        if (replace) {
            // conflict strategy code passed on to the provider
            builder = ContentProviderOperation.newInsert(
                    SafeBoxFilesUri.buildFilesUri2(bduss).buildUpon().appendQueryParameter("CONFLICT", String.valueOf(SQLiteDatabase.CONFLICT_REPLACE)).build());
        } else {
            builder = ContentProviderOperation.newInsert(
                    SafeBoxFilesUri.buildFilesUri2(bduss));
        }
        builder = fillFileValues(serverPath, fileName, isDir, category, property, fid, serverCtime, serverMtime, clientCtime, clientMtime, md5, size, parentPath, builder);
        return builder.build();
    }

    /**
     * Same column values as buildInsertOrReplaceOperation, but the insert targets the search URI
     * instead of the files URI.
     */
    public ContentProviderOperation buildInsertFileOperation(String serverPath, String fileName, boolean isDir,
                                                             int category, int property, String fid, long serverCtime, long serverMtime, long clientCtime, long clientMtime, String md5, long size,
                                                             String parentPath) {

        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                SafeBoxSearchUri.buildSearchUri2(bduss));
        builder = fillFileValues(serverPath, fileName, isDir, category, property, fid, serverCtime, serverMtime, clientCtime, clientMtime, md5, size, parentPath,
                builder);
        return builder.build();
    }

    /**
     * Writes the fixed set of columns onto the caller's builder and returns that same builder.
     * Yield is allowed, so a long batch of these inserts lets the provider yield between
     * operations.
     */
    private ContentProviderOperation.Builder fillFileValues(String serverPath, String fileName, boolean isDir,
                                                            int category, int property, String fid, long serverCtime, long serverMtime, long clientCtime,
                                                            long clientMtime, String md5, long size, String parentPath, ContentProviderOperation.Builder builder) {
        builder.withValue("server_path", serverPath)
                .withValue("parent_path", parentPath)
                .withValue("file_name", fileName)
                .withValue("isdir", isDir)
                .withValue("file_category", category)
                .withValue("file_property", property)
                .withValue("server_ctime", serverCtime)
                .withValue("server_mtime", serverMtime)
                .withValue("client_ctime", clientCtime)
                .withValue("client_mtime", clientMtime)
                .withValue("fid", fid);

        // A null or empty md5 leaves file_md5 out of the values entirely; buildInsertDirOperation
        // depends on this by passing null.
        if (!android.text.TextUtils.isEmpty(md5)) {
            builder.withValue("file_md5", md5);
        }
        // A negative size (buildInsertDirOperation passes -1) leaves file_size out, while 0 is
        // still written.
        if (size >= 0) {
            builder.withValue("file_size", size);
        }
        builder.withYieldAllowed(true);
        return builder;
    }

    /**
     * Appends the separator when it is missing, so "/a" and "/a/" query the same directory URI.
     * Returns the cursor's row count, or 0 when the cursor is null or any exception is thrown. A
     * null parentPath also ends in 0, because the resulting NullPointerException is caught.
     */
    public int queryFileCount(Context context, String parentPath) {
        Cursor cursor = null;
        try {
            if (!parentPath.endsWith(FileUtils.SEPARATOR)) {
                parentPath += FileUtils.SEPARATOR;
            }
            cursor = context.getContentResolver().query(
                    SafeBoxFilesUri.buildDirectoryFilesUri2(parentPath, AccountUtils.getInstance().getBduss()),
                    Query.PROJECTION,
                    null
                    , null
                    , null);
            if (cursor == null) {
                return 0;
            }
            return cursor.getCount();
        } catch (Exception e) {
            e.getMessage();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Follows the same steps as queryFileCount, but queries the directory URI for parentPath
     * instead of the directory files URI.
     */
    public int queryDirCount(Context context, String parentPath) {
        Cursor cursor = null;
        try {
            if (!parentPath.endsWith(FileUtils.SEPARATOR)) {
                parentPath += FileUtils.SEPARATOR;
            }
            cursor = context.getContentResolver().query(
                    SafeBoxFilesUri.buildDirectoryUri2(parentPath, AccountUtils.getInstance().getBduss()),
                    Query.PROJECTION,
                    null
                    , null
                    , null);
            if (cursor == null) {
                return 0;
            }
            return cursor.getCount();
        } catch (Exception e) {
            e.getMessage();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Returns true only for 1; any other value, including 0, gives false.
     */
    public static boolean isEnabledState(int state) {
        return 1 == state;
    }

    /**
     * An empty list returns false without calling the provider. After a successful apply, the
     * caller's list is cleared. RemoteException, SQLiteException and OperationApplicationException
     * are rethrown as JSONException carrying only the message, while any other exception
     * propagates unchanged. The result is true only when the provider returns a non-empty result
     * array.
     */
    private boolean applyBatchOperations(Context context,
                                ArrayList<ContentProviderOperation> operations)
            throws JSONException {
        ContentProviderResult[] results = null;
        boolean hadResult = false;
        if (!operations.isEmpty()) {
            try {
                results = context.getContentResolver().applyBatch(SafeBoxContract.AUTHORITY,
                        operations);
                operations.clear();
            } catch (RemoteException e) {
                throw new JSONException(e.getMessage());
            } catch (SQLiteException e) {
                throw new JSONException(e.getMessage());
            } catch (OperationApplicationException e) {
                throw new JSONException(e.getMessage());
            }
            if (results != null && results.length != 0) {
                hadResult = true;
            }
        }
        return hadResult;
    }


    /**
     * Builds a literal IN clause with single quotes doubled. For example, ["/a", "b'c"] becomes
     * server_path IN('/a','b''c'). An empty list becomes server_path IN().
     */
    private String buildServerPathIn(List<String> serverPaths) {
        StringBuilder in = new StringBuilder();
        in.append("server_path").append(" IN").append("(");
        for (String path : serverPaths) {
            in.append("'").append(path.replaceAll("'","''")).append("'").append(",");
        }
        // For a non-empty list the last character is always the trailing comma and gets removed.
        // An empty list has no comma, so nothing is removed.
        if (in.lastIndexOf(",") != -1) {
            in.deleteCharAt(in.length() - 1);
        }
        in.append(")");
        return in.toString();
    }

    /**
     * Sends an update that sets _id to -1 on the close-database URI for this account, with no
     * selection.
     */
    public void invalidateUserId(Context context) {
        ContentValues values = new ContentValues();
        values.put("_id", -1);
        context.getContentResolver().update(
                SafeBoxCloseDatabaseUri
                        .buildCloseDatabaseUri(bduss), values, null,
                null);
    }

    /**
     * The delete comes first and the insert second in the same batch, so the stored record is
     * replaced rather than duplicated. A null userInfo only clears it. The boolean from
     * applyBatchOperations is ignored, but failures still reach the caller as JSONException.
     */
    public void saveUserInfo(Context context, UserInfoSafeBox userInfo) throws JSONException {
        ArrayList<ContentProviderOperation> userOperations = new ArrayList<>();
        Uri uri = SafeBoxContract.UserInfo.buildUri(bduss);
        userOperations.add(ContentProviderOperation.newDelete(uri).build());
        if (userInfo != null) {
            ContentProviderOperation.Builder newInsert = ContentProviderOperation.newInsert(uri);
            newInsert.withValue("dir", userInfo.dir);
            newInsert.withValue("email", userInfo.mail);
            newInsert.withValue("mobile", userInfo.mobile);
            newInsert.withValue("init_status", userInfo.init);
            userOperations.add(newInsert.build());
        }
        applyBatchOperations(context, userOperations);
    }

    /**
     * Deletes the user info row for this account and returns the first result's count, or -1 for
     * an empty result array.
     */
    public int deleteUserInfo(Context context) throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
        operations.add(ContentProviderOperation.newDelete(
                SafeBoxContract.UserInfo.buildUri(bduss)).build());
        ContentProviderResult[] results = context.getContentResolver().applyBatch(
                SafeBoxContract.AUTHORITY, operations);
        return results.length > 0 ? results[0].count : -1;
    }

    /**
     * Writes state 1 to every row whose server_path is in the list.
     */
    public void markInactive(Context context, List<String> serverPaths) throws OperationApplicationException, RemoteException {
        updateState(context, serverPaths, 1);
    }

    /**
     * Writes state 0 to every row whose server_path is in the list.
     */
    public void markActive(Context context, List<String> serverPaths) throws OperationApplicationException, RemoteException {
        updateState(context, serverPaths, 0);
    }

    /**
     * Returns the updated row count, or -1 if the provider returns no results; both public
     * wrappers discard this value.
     */
    private int updateState(Context context, List<String> serverPaths, int state) throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
        operations.add(ContentProviderOperation
                .newUpdate(SafeBoxFilesUri.buildFilesUri2(bduss))
                .withValue("state", state)
                .withSelection(buildServerPathIn(serverPaths), new String[0]).build());
        ContentProviderResult[] results = context.getContentResolver().applyBatch(SafeBoxContract.AUTHORITY, operations);
        return results.length > 0 ? results[0].count : -1;
    }

    /**
     * Returns null when the cursor is null or has no rows. Only the first row is read. An
     * exception while building the CloudFile is swallowed, so the method then returns null too.
     */
    public CloudFile queryFile(Context context, String serverPath) {
        Cursor cursor = context.getContentResolver().query(
                SafeBoxFilesUri.buildServerPathUri2(serverPath, bduss), Query.PROJECTION, null,
                null, null);
        CloudFile file = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    file = new CloudFile().createFormCursor(cursor);
                }
            } catch (Exception e) {
                e.getMessage();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return file;
    }

    /**
     * Returns 0 when there is no cursor or no matching row. Unlike queryFile, exceptions while
     * reading are not caught here, though the cursor is still closed.
     */
    public int getState(Context context, String serverPath) {
        Cursor cursor = context.getContentResolver().query(
                SafeBoxFilesUri.buildServerPathUri2(serverPath, bduss),
                new String[] {"state"}, null, null, null);
        int state = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    state = cursor.getInt(cursor.getColumnIndex("state"));
                }
            } finally {
                cursor.close();
            }
        }
        return state;
    }

    /**
     * Builds the new path from moveTo plus the file name of path. For example, moveTo "/docs" and
     * a path ending in "f.txt" give "/docs" + separator + "f.txt". The literal root "/" gets no
     * separator appended before the name. The parent path is then recomputed from newPath, and the
     * selection matches only the row whose server_path equals path, ignoring case.
     */
    public ContentProviderOperation buildMoveOperation(String path, String moveTo) {
        String parentPath = moveTo;
        if (!"/".equals(parentPath)) {
            parentPath += FileUtils.SEPARATOR;
        }
        String newPath = parentPath + FileUtils.getFileName(path);
        parentPath = FileUtils.getMiddlePath(newPath);
        return ContentProviderOperation
                .newUpdate(SafeBoxFilesUri.buildFilesUri2(bduss))
                .withValue("parent_path", parentPath)
                .withValue("server_path", newPath)
                .withSelection("server_path" + "=? COLLATE NOCASE",
                        new String[] {path}).build();
    }

    /**
     * Updates only server_path and file_name on the row that matches oldPath ignoring case;
     * parent_path is left as stored.
     */
    public ContentProviderOperation buildRenameOperation(String oldPath, String newPath, String newName) {
        return ContentProviderOperation
                .newUpdate(SafeBoxFilesUri.buildFilesUri2(bduss))
                .withValue("server_path", newPath)
                .withValue("file_name", newName)
                .withSelection("server_path" + "=? COLLATE NOCASE",
                        new String[] {oldPath}).build();
    }



    /**
     * Inserts through the directory URI of parentPath with isDir true and -1 for category and
     * property. Passing null md5 and size -1 makes fillFileValues omit file_md5 and file_size for
     * directories.
     */
    public ContentProviderOperation buildInsertDirOperation(
            String serverPath, String fileName, String fid, long serverCtime, long serverMtime, long clientCtime,
            long clientMtime
            , String parentPath) {

        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                SafeBoxFilesUri.buildDirectoryUri2(parentPath, bduss))
        ;
        final StringBuilder logSb =
                new StringBuilder("parentPath:").append(parentPath).append(", serverPath:")
                        .append(serverPath)
                        .append(", fileName:").append(fileName);
        builder = fillFileValues(serverPath, fileName, true, -1, -1, fid, serverCtime, serverMtime, clientCtime,
                clientMtime, null, -1, parentPath, builder);
        return builder.build();
    }
}
