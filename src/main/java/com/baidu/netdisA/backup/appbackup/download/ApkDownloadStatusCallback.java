/*
 * Receives transfer events for one APK download task and mirrors them into that task's row in the
 * downloads table. Progress writes offset_size only while the row is in state 104. A status change
 * maps the transmitter code to a state and an error type, deletes the local file and stores both
 * values. Completion sets state 110, asks the media scanner to index the file and starts an
 * install when the file is an APK.
 */
package com.baidu.netdisA.backup.appbackup.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupContract;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupTaskDao;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.device.util.PackageUtils;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;

import java.io.File;

public class ApkDownloadStatusCallback implements IStatusCallback {
    
    private AppBackupTaskDao dao;
    private final ContentResolver resolver;
    private final Uri downloadsUri;
    /**
     * Reused for every progress update and cleared first, so keys left from an earlier call never
     * reach the next one.
     */
    private final ContentValues values;

    private final int taskId;
    private String userName;

    public ApkDownloadStatusCallback(ContentResolver resolver, String userName, int taskId) {
        this.resolver = resolver;
        this.userName = userName;
        this.taskId = taskId;
        // The URI and the DAO are both keyed by userName, so reads and writes go to the same
        // user's table.
        this.downloadsUri = AppBackupContract.AppDownloadTasks.buildDownloadsUri(userName);
        this.values = new ContentValues();
        dao = new AppBackupTaskDao(userName);
    }

    @Override
    public int updateProgress(long downloadedSize, long totalSize) {
        values.clear();
        values.put("offset_size", downloadedSize);

        // Because of the state condition, progress reported after the row has left state 104
        // changes nothing, and update returns 0 rows in that case.
        String selection = "_id=? AND state=?";
        String[] selectionArgs = {String.valueOf(taskId), "104"};
        return resolver.update(downloadsUri, values, selection, selectionArgs);
    }

    @Override
    public void onStatusChanged(int status) {
        // Codes 101 to 103 become state 100 with error type 10, and every other code keeps state
        // 106 with error type 3, 11, 1 or 0; for example, status 1005 stores state 106 with error
        // 11.
        int transferStatus = 106;
        int errorType;
        switch (status) {
            case 101:
            case 102:
            case 103:
                transferStatus = 100;
                errorType = 10;
                break;
            case 1000:
                errorType = 3;
                break;
            case 1005:
                errorType = 11;
                break;
            case 31066:
                errorType = 1;
                break;
            default:
                errorType = 0;
                break;
        }
        // The local file is deleted before the state is stored, for both the 100 and the 106
        // outcome.
        deleteDownloadedFile();
        dao.updateTaskState(this.resolver, this.downloadsUri, this.taskId,
                transferStatus, errorType);
    }

    @Override
    public void onComplete(String localPath) {
        // The state is written first, so the row already reads 110 even if the scan or the install
        // later fails.
        dao.updateTaskState(this.resolver, this.downloadsUri, this.taskId,
                110, 0);

        /**更新文件系统*/
        Uri uri = ContentUris.withAppendedId(downloadsUri, taskId);
        // The path is read from the row's local_url rather than taken from the localPath argument.
        Cursor cursor = resolver.query(uri, new String[]{"local_url"},
                null, null, null);
        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    Uri url = Uri.parse("file://" + path);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, url);
                    BaseApplication.getAppContext().sendBroadcast(intent);
                    // The install result is ignored, exceptions from the scan or the install are
                    // swallowed, and the cursor is still closed.
                    tryInstall(path);
                }
            } catch (Exception ignored) {
            } finally {
                cursor.close();
            }
        }
    }

    private void deleteDownloadedFile() {
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        Uri downloadsUri = AppBackupContract.AppDownloadTasks.buildDownloadsUri(userName);
        // Finds this task's row by _id. A missing row, an empty path or a failed delete all leave
        // the file system unchanged without raising an error.
        Cursor cursor = resolver.query(downloadsUri, AppBackupContract.AppDownloadTasks.Query.projection,
                "_id=?", new String[] { String.valueOf(taskId) }, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String localPath = cursor.getString(cursor.getColumnIndex("local_url"));
                    if (!TextUtils.isEmpty(localPath)) {
                        File file = new File(localPath);
                        file.delete();
                    }
                }
            } catch (Exception ignored) {
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Try install if the downloaded file is an apk
     *
     * @param localPath
     * @return boolean false if the file is not an apk, otherwise the result of the install
     */
    private boolean tryInstall(String localPath) {
        if (!FileType.isApk(localPath)) {
            return false;
        }
        return PackageUtils.installApk(BaseApplication.getAppContext(), localPath);
    }
}
