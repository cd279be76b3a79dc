/*
 * Reads and writes one user's app backup and download-task rows through a ContentResolver,
 * building each per-user content URI from the user name given to the constructor. Multi-row
 * writes, the app list and the backed-up package records, are collected as
 * ContentProviderOperation lists and sent in one applyBatch call under
 * AppBackupContract.AUTHORITY. Single task changes call insert, update, delete or query directly.
 * Several methods catch and drop provider errors, so callers learn of failure only where a count
 * or flag is returned.
 */
package com.baidu.netdisA.backup.appbackup.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisA.backup.appbackup.network.model.AppRestoreInfo;
import com.baidu.netdisA.backup.appbackup.network.model.AppPackageEntry;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendContract;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendContract.Downloads;

import java.util.ArrayList;

public class AppBackupTaskDao {

    /**
     * Account name put into every per-user URI this class builds; it is assigned only in the
     * constructor.
     */
    private String userName;

    public AppBackupTaskDao(String userName) {
        this.userName = userName;
    }

    // 构建插入操作
    private ContentProviderOperation buildAppOperation(String appName, String packageName,
            String packageIcon, String downloadUrl, String md5, long size, int installed,
            ContentProviderOperation.Builder builder) {
        // The caller supplies the builder, which fixes the operation kind and target URI;
        // buildInsertOperation passes an insert on the user's files URI, and this method only adds
        // the seven app columns.
        builder.withValue("app_name", appName)
                .withValue("app_package", packageName)
                .withValue("app_icon", packageIcon)
                .withValue("download_url", downloadUrl)
                .withValue("md5", md5)
                .withValue("app_size", size)
                .withValue("is_installed", installed);

        // Allowing a yield marks this operation as a point where the provider may yield its
        // transaction during a long applyBatch, so a big app list does not hold the database for
        // the whole batch.
        return builder.withYieldAllowed(true).build();
    }

    /**
     * Returns true only when the batch ran and the provider gave back at least one result; an
     * empty list returns false without calling the provider.
     */
    private boolean applyOperations(ContentResolver cr, ArrayList<ContentProviderOperation> ops) {
        if (!ops.isEmpty()) {
            ContentProviderResult[] contentProviderResults = null;
            try {
                contentProviderResults = cr.applyBatch(AppBackupContract.AUTHORITY, ops);
                // The list is cleared only after a successful batch, so after a RemoteException or
                // OperationApplicationException the operations remain in the caller's list and the
                // method returns false.
                ops.clear();
            } catch (RemoteException e) {
                // ignore
            } catch (OperationApplicationException e) {
                // ignore
            }
            return contentProviderResults != null && contentProviderResults.length != 0;
        }

        return false;
    }

    /**
     * Returns the row count of the first batch result, or -1 when the batch threw or produced no
     * results.
     */
    public int deleteAllAppDownloads(ContentResolver cr) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(1);
        ops.add(buildDeleteAllOperation());
        ContentProviderResult[] results = null;
        try {
            results = cr.applyBatch(AppBackupContract.AUTHORITY, ops);
        } catch (RemoteException e) {
            // ignore
        } catch (OperationApplicationException e) {
            // ignore
        }
        return (results == null || results.length <= 0) ? -1 : results[0].count;
    }

    /**
     * No selection is given, so every row under the user's files URI is deleted; the operation is
     * returned unapplied so it can join a larger batch.
     */
    public ContentProviderOperation buildDeleteAllOperation() {
        return ContentProviderOperation.newDelete(AppBackupFilesContract.buildUri(userName))
                .build();
    }

    /**
     * Builds but does not apply the insert; syncAppList collects these for a single batch.
     */
    public ContentProviderOperation buildInsertOperation(String appName, String packageName,
            String packageIcon, String downloadUrl, String md5, long size, int installed) {
        return buildAppOperation(appName, packageName, packageIcon, downloadUrl, md5, size,
                installed, ContentProviderOperation.newInsert(AppBackupFilesContract
                        .buildUri(userName)));
    }

    public void deleteTask(ContentResolver resolver, int id) {
        // The int id is passed as a string argument for the _id placeholder.
        resolver.delete(AppBackupContract.AppDownloadTasks.buildDownloadsUri(userName), "_id=?",
                new String[] {
                    String.valueOf(id)
                });
    }

    public void updateTaskState(ContentResolver resolver, Uri uri, int id, int state,
            int deletePlugin) {
        ContentValues values = new ContentValues(2);
        values.put("state", state);
        // extra_info_num is written only for a non-zero deletePlugin, so passing 0 updates state
        // alone and leaves that column as it is.
        if (deletePlugin != 0) {
            values.put("extra_info_num", deletePlugin);
        }
        // A null uri falls back to the downloads URI from AppRecommendContract rather than this
        // user's task URI.
        if (uri == null) {
            uri = AppRecommendContract.Downloads.DOWNLOADS_URI;
        }

        resolver.update(uri, values, "_id=?", new String[] {
            String.valueOf(id)
        });
    }

    public void removeTaskByPackage(ContentResolver resolver, String packageName) {
        Cursor cursor = resolver.query(AppBackupContract.AppDownloadTasks.buildDownloadsUri(userName),
                AppBackupContract.AppDownloadTasks.Query.projection, "package_name=?",
                new String[] { packageName }, null);
        // With no cursor the method returns before the delete below, so the task rows stay.
        if (cursor == null) {
            return;
        }
        try {
            // Only the first matching row's file is removed; exceptions from reading or deleting
            // it are dropped so the cursor still closes.
            if (cursor.moveToFirst()) {
                // 第 3 列为本地安装包路径
                FileUtils.deleteFile(cursor.getString(2));
            }

        } catch (Exception e) {
        } finally {
            cursor.close();
        }

        // The rows are deleted whether or not the file deletion worked.
        resolver.delete(AppBackupContract.AppDownloadTasks.buildDownloadsUri(userName),
                "package_name=?",
                new String[] {
                    packageName
                });
    }

    public void updateInstalledState(ContentResolver resolver, String packageName, int isInstalled) {
        // The package name goes into both the URI and the app_package selection; only is_installed
        // changes.
        Uri uri = AppBackupFilesContract.buildPackageUri(packageName, userName);
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("is_installed", isInstalled);
        resolver.update(uri, contentValues, "app_package=?",
                new String[] {
                    packageName
                });
    }

    public void insertTask(ContentResolver resolver, String appname, String url, String packagePath,
            long fileSize) {
        ContentValues values = new ContentValues(6);
        values.put("remote_url", url);
        values.put("package_name", appname);
        values.put("local_url", packagePath);
        values.put("date", System.currentTimeMillis());
        // New tasks start at state 100 with the insert time in milliseconds;
        // deleteTasksNotFinished later removes rows whose state is not 110.
        values.put("state", 100);
        values.put("size", fileSize);
        resolver.insert(AppBackupContract.AppDownloadTasks.buildDownloadsUri(userName), values);
    }

    public void syncAppList(ContentResolver cr, ArrayList<AppRestoreInfo> appList,
            ArrayList<String> installedList) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(
                appList.size());
        for (AppRestoreInfo info : appList) {
            // Entries with a null or empty appPackage get no row.
            if (TextUtils.isEmpty(info.appPackage))
                continue;

            // installed is 1 when the package is in installedList, else 0; with installedList [a],
            // apps a and b become rows with is_installed 1 and 0.
            int installed = installedList.contains(info.appPackage) ? 1 : 0;
            ops.add(buildInsertOperation(info.appName, info.appPackage, info.iconUrl, info.appDownloadUrl,
                    info.md5, info.appSize, installed));
        }
        // All inserts go in one batch and its success flag is ignored, so a failure is silent
        // here.
        applyOperations(cr, ops);
    }

    public void markTableEmpty(Context _context) {
        // Updates the user's databases URI with the single value empty and no selection; the whole
        // call sits in the try, so any exception is dropped.
        try {
            ContentValues values = new ContentValues(1);
            values.put("empty", "empty");
            _context.getContentResolver().update(DatabasesContract.buildUri(userName), values,
                    null, null);
        } catch (Exception e) {

        }
    }

    public void saveBackupedPackages(Context context, ArrayList<AppPackageEntry> allPackageInfoList,
            ArrayList<AppPackageEntry> cloudPackageInfoList) {
        // When CollectionUtils reports the full list empty, nothing is written.
        if (CollectionUtils.isCollectionEmpty(allPackageInfoList)) {
            return;
        }
        ArrayList<String> cloudPackages = new ArrayList<String>();
        // A null cloud list is treated as empty, so every package then gets is_backuped 1.
        if (cloudPackageInfoList != null) {
            for (AppPackageEntry info : cloudPackageInfoList) {
                cloudPackages.add(info.packageName);
            }
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        Uri backupedUri = BackupRecordsContract.buildUri(userName);
        for (AppPackageEntry info : allPackageInfoList) {
            // A package found in the cloud list gets is_backuped 0 and any other gets 1; with all
            // [a, b] and cloud [b], a is stored as 1 and b as 0.
            int isBackuped = cloudPackages.contains(info.packageName) ? 0 : 1;
            ops.add(ContentProviderOperation.newInsert(backupedUri)
                    .withValue("app_package", info.packageName)
                    .withValue("is_backuped", isBackuped).build());
        }

        // One insert per package into the user's backup records URI, applied as a single batch
        // whose result is ignored.
        applyOperations(context.getContentResolver(), ops);
    }

    public void deleteTasksNotFinished(ContentResolver resolver) {
        // Removes every task whose state is not 110 through the clear URI, which, unlike the other
        // task URIs here, is built without the user name.
        resolver.delete(AppBackupContract.AppDownloadTasks.buildClearUri(), "state !=? ", new String[] {
            "110"
        });
    }

    public void deleteAllTasks(ContentResolver resolver) {
        // No selection, so every row the user's sync URI covers is deleted.
        resolver.delete(AppBackupContract.AppDownloadTasks.buildSyncUri(userName), null, null);
    }

}
