/*
 * Writes backup results for one account value through the photo album backup provider, whose uris
 * carry that value as bduss; the provider acts only when it equals the signed-in account's bduss.
 * It offers single inserts, a batch operation for success rows, and a batch update that makes the
 * provider close its database.
 */
package com.baidu.netdisA.backup.photo.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.util.ArrayList;

/**
 * 备份结果记录
 *
 */

public class PhotoBackupRecorder {

    private final String userId;

    public PhotoBackupRecorder(String userId) {
        this.userId = userId;
    }

    public ContentProviderOperation buildInsertSuccessOperation(String localPath,
                                                                boolean isCompressed) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                PhotoBackupResultUris.getSuccessUri(userId));
        builder.withValue("local_path", localPath)
                .withValue("is_compressed", isCompressed ? "1" : "0");
        // Yield is disallowed, so the batch gets no yield point after this step.
        return builder.withYieldAllowed(false).build();
    }

    public void markEmpty(Context context) {
        ArrayList<ContentProviderOperation> operationsList = new ArrayList<>(1);
        // The provider ignores these values for the databases uri and only closes its helper; any
        // exception from the batch is caught, so this returns normally either way.
        operationsList.add(ContentProviderOperation.newUpdate(DatabasesUris.getDatabasesUri(userId))
                .withValue("empty", "empty")
                .build());
        try {
            context.getContentResolver()
                    .applyBatch(PhotoAlbumBackupContract.AUTHORITY, operationsList);
        } catch (RemoteException exp) {
        } catch (OperationApplicationException exp) {
        } catch (Exception exp) {
        }
    }

    // 插入失败的备份文件
    public void insertFailed(String localPath) {
        ContentValues values = new ContentValues();
        values.put("local_path", localPath);
        BaseApplication.getAppContext().getContentResolver()
                .insert(PhotoBackupResultUris.getFailedUri(userId), values);
    }

    // 插入备份成功的备份路径
    public boolean insertBackupPath(Context context, String localPath, String remotePath) {
        ContentValues values = new ContentValues();
        values.put("local_path", localPath);
        values.put("remote_path", remotePath);
        Uri uri = context.getContentResolver()
                .insert(BackupFilePathsContract.getUriForUser(userId), values);
        // Worked case: a success returns .../backup_file_paths/7, giving id 7 and true; a refused
        // account returns the request uri with -1 appended, whose second path segment is -1,
        // giving false.
        return null != uri && BackupFilePathsContract.getRecordId(uri) > 0;
    }

    // 插入备份成功的文件，通知同步
    public void insertSuccessAndNotify(String localPath, boolean isCompressed) {
        ContentValues values = new ContentValues();
        values.put("local_path", localPath);
        values.put("is_compressed", isCompressed ? "1" : "0");
        Context context = BaseApplication.getAppContext();
        context.getContentResolver().insert(PhotoBackupResultUris.getSuccessUri(userId), values);
        // The sync flag is set after the insert whatever its outcome, and apply stores it.
        PersonalConfigStore.getInstance().putBoolean("need_sync_photos", true);
        PersonalConfigStore.getInstance().apply();
    }

}
