/*
 * Finds an existing download task row by package name and wraps the first match as an
 * AppRecommendDownloadTask. findTask passes the item's getUrl() value to queryByPackage and closes
 * the cursor itself. It returns null when nothing matches or a read fails.
 */
package com.baidu.netdisA.backup.appbackup.download;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupContract;
import com.baidu.netdisA.preview.apprecommend.transfer.AppRecommendDownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;

public class ApkDownloadQuery {

    private final String packageName;
    
    public ApkDownloadQuery(String packageName) {
        this.packageName = packageName;
    }
    
    public Cursor queryByPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
            // The URI is built from the name given to the constructor, while the selection uses
            // the method argument.
            Uri uri = AppBackupContract.AppDownloadTasks.buildDownloadsUri(this.packageName);
            String selection = "package_name=?";
            String[] selectionArgs = { packageName };
            // The caller owns the returned cursor and must close it; a null or empty name gives
            // null instead of a cursor.
            return resolver.query(uri, AppBackupContract.AppDownloadTasks.Query.projection, selection, selectionArgs,
                    null);
        }
        return null;
    }
    
    public TransferTask findTask(IApkDownloadable downloadable) {
        if (downloadable != null) {
            Cursor cursor = null;
            try {
                // getUrl() is documented by the interface as the package name, and here it is
                // matched against the package_name column.
                cursor = queryByPackage(downloadable.getUrl());
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first matching row is used, and any further rows are ignored.
                    return new AppRecommendDownloadTask(cursor);
                }
            } catch (Exception ignored) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

}
