/*
 * Looks up stored transfer data for one task through the app's content resolver: the local path
 * and modify time of a file already fetched for preview or download, and the MD5 recorded for a
 * preview task, a download task or a cloud file. Every query URI is built from the task id given
 * to the constructor, so one reader serves that id only. Each lookup follows the same pattern: it
 * rejects an empty key, runs the query, reads only the first row, closes the cursor in finally,
 * and returns null when nothing is found or the query throws.
 */
package com.baidu.netdisA.transfer.transmitter;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewContract;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewTaskUris;

/**
 * 从数据库读取相关数据
 */
public class TransferDatabaseReader {
    /**
     * Passed to every URI builder below, so all lookups made by one reader use the same id.
     */
    private final String taskId;

    public TransferDatabaseReader(final String taskId){
        this.taskId = taskId;
    }

    /**
     * 读取缓存文件信息
     */
    public Pair<String, Long> getPreviewLocalFileInfo(final String serverPath) {
        // Stays null unless a matching row is read, so null covers an empty path, a missing row
        // and a failed query alike.
        Pair<String, Long> info = null;
        if (!TextUtils.isEmpty(serverPath)) {
            final Uri uri = PreviewContract.TaskFiles.filesUriFor(taskId);
            // Column order matters: the pair takes column 0 as the local path and column 1, read
            // as a long, as the modify time.
            final String[] columns = {"local_path", "local_last_modify_time"};
            final String selection =
                    "server_path" + "=?";
            final String[] selectionArgs = {serverPath};
            // The query may return null; the null checks below and in finally handle that case.
            final Cursor cursor =
                    BaseApplication.getAppContext().getContentResolver().query(uri, columns, selection, selectionArgs, null);
            try {
                // Only the first matching row is used; no sort order is passed, so if several rows
                // share the server path, the provider's default order decides which one wins.
                if (cursor != null && cursor.moveToFirst()) {
                    info = Pair.create(cursor.getString(0), cursor.getLong(1));
                }
            } catch (Exception e) {
            } finally {
                // Closing in finally releases the cursor on the found, not-found and exception
                // paths alike.
                if (cursor != null)
                    cursor.close();
            }
        }
        return info;
    }

    /**
     * 获取缓存文件md5
     */
    public String getPreviewFileMd5(final String remoteUrl) {
        String md5 = null;
        if (!TextUtils.isEmpty(remoteUrl)) {
            final Uri uri = PreviewTaskUris.tasksUriFor(taskId);
            final String[] columns = {"file_md5"};
            final String selection = "remote_url=? AND state=?";
            // Only rows whose state equals 110 match; the value is bound as a string argument.
            final String[] selectionArgs = {remoteUrl, "110"};
            final Cursor cursor =
                    BaseApplication.getAppContext().getContentResolver().query(uri, columns, selection, selectionArgs, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    md5 = cursor.getString(0);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return md5;
    }

    /**
     * 获取云端文件的md5
     *
     * @param serverPath 云端文件的路径
     */
    public String getCloudFileMd5(final String serverPath) {
        String md5 = null;
        if (!TextUtils.isEmpty(serverPath)) {
            // The server path is carried in the URI itself, so this query passes no selection and
            // takes the first row returned.
            final Uri uri = CloudFiles.buildServerPathUri(serverPath, taskId);
            final Cursor cursor =
                    BaseApplication.getAppContext().getContentResolver().query(uri, new String[]{"file_md5"},
                            null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // Looks the column up by name, not by position as the other methods do.
                    md5 = cursor.getString(cursor.getColumnIndex("file_md5"));
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return md5;
    }

    /**
     * 读取本地文件信息
     */
    public Pair<String, Long> getDownloadLocalFileInfo(final String serverPath) {
        Pair<String, Long> info = null;
        if (!TextUtils.isEmpty(serverPath)) {
            // Same lookup as getPreviewLocalFileInfo, but against the download task files URI; it
            // returns the local path and modify time, or null.
            final Uri uri = TransferContract.DownloadTaskFiles.uriWithBduss(taskId);
            final String[] columns = {"local_path",
                    "local_last_modify_time"};
            final String selection =
                    "server_path" + "=?";

            final String[] selectionArgs = {serverPath};

            final Cursor cursor =
                    BaseApplication.getAppContext().getContentResolver().query(uri, columns, selection, selectionArgs, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    info = Pair.create(cursor.getString(0), cursor.getLong(1));
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return info;
    }

    public String getDownloadTaskMd5(final String remoteUrl) {
        String md5 = null;
        if (!TextUtils.isEmpty(remoteUrl)) {
            // Mirrors getPreviewFileMd5 on the download tasks URI, with the same remote URL and
            // state 110 filter; it returns null for an empty URL or no match.
            final Uri uri = TransferContract.DownloadTasks.allUriWithBduss(taskId);
            final String[] columns = {"file_md5"};
            final String selection = "remote_url=? AND state=?";
            final String[] selectionArgs = {remoteUrl, "110"};
            final Cursor cursor =
                    BaseApplication.getAppContext().getContentResolver().query(uri, columns, selection, selectionArgs, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    md5 = cursor.getString(0);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return md5;
    }

}
