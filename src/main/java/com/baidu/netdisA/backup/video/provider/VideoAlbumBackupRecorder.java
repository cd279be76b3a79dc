/*
 * Writes video backup outcomes for one account through the content resolver. Every URI is tagged
 * with the bduss given at construction, so the provider accepts the writes only while that account
 * is logged in. Success records can be inserted directly or returned as batch operations, while
 * failures and local-to-remote path pairs are inserted one at a time. markAsEmpty sends an update
 * on the databases URI, which makes the provider close its database.
 */
package com.baidu.netdisA.backup.video.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.util.ArrayList;

public class VideoAlbumBackupRecorder {

    private final String bduss;

    public VideoAlbumBackupRecorder(String bduss) {
        this.bduss = bduss;
    }

    public ContentProviderOperation buildInsertOperation(String localPath, boolean isCompressed) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(BackupResultUris.forSuccess(bduss));
        builder.withValue("local_path", localPath);
        builder.withValue("local_path", localPath)
                .withValue("is_compressed", isCompressed ? "1" : "0");
        // Yield is disallowed, so the provider's batch transaction may not yield at this
        // operation.
        return builder.withYieldAllowed(false).build();
    }

    public void markAsEmpty(Context context) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
        // The provider reads no values on this URI; the update only closes its database.
        operations.add(ContentProviderOperation.newUpdate(DatabasesUri.forUser(bduss))
                .withValue("empty", "empty").build());
        try {
            context.getContentResolver().applyBatch(VideoAlbumBackupContract.AUTHORITY, operations);
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        } catch (Exception e) {
        }
    }

    public void recordSuccessfulBackup(String localPath) {
        ContentValues values = new ContentValues();
        values.put("local_path", localPath);
        values.put("is_compressed", "0");
        BaseApplication.getAppContext().getContentResolver().insert(BackupResultUris.forSuccess(bduss), values);
        // After each success, the personal config records that videos need syncing, and apply()
        // commits the change.
        PersonalConfigStore.getInstance().putBoolean("need_sync_videos", true);
        PersonalConfigStore.getInstance().apply();
    }

    public boolean saveBackupPath(Context context, String localPaths, String remotePaths) {
        ContentValues values = new ContentValues();
        values.put("local_path", localPaths);
        values.put("remote_path", remotePaths);
        Uri uri = context.getContentResolver().insert(BackupFilePathsUri.forUser(bduss), values);
        // A refused insert returns an id of -1, and a failed row insert also returns -1. Only a
        // real row id above 0 returns true.
        return uri != null && BackupFilePathsUri.parseId(uri) > 0;
    }

    public void recordFailure(String localPath) {
        ContentValues values = new ContentValues();
        values.put("local_path", localPath);
        BaseApplication.getAppContext().getContentResolver().insert(BackupResultUris.forFailed(bduss), values);
    }
}
