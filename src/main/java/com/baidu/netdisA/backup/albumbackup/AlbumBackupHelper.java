/*
 * Maintains the server-side album backup configuration and the local result tables of successful
 * uploads. fetchBackupConf requests three config items once per account and caches success in
 * PersonalConfigStore. uploadBackupConf prunes success rows whose files are gone, then uploads the
 * local photo or video path list on Wi-Fi and clears the matching NEED_SYNC flag. Both are
 * synchronized static, so they share the class lock and never run at the same time. The async
 * entry points start threads (BackupConfThread, AlbumSyncTask) that call into them.
 */
package com.baidu.netdisA.backup.albumbackup;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.network.conf.OldBackupConfUpdater;
import com.baidu.netdisA.backup.network.model.OldAlbumBackupConfBean;
import com.baidu.netdisA.backup.photo.provider.PhotoBackupResultUris;
import com.baidu.netdisA.backup.video.provider.BackupResultUris;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumBackupHelper {
    /**
     * Finds rows in a success table whose local_path lies under external storage but whose file no
     * longer exists, deletes them, and returns how many were removed. Ids are collected first and
     * deleted in one "_id IN (...)" statement after the cursor is closed. With no missing files,
     * no delete is issued. Example: ids 4 and 9 missing gives "_id IN (4,9)" and returns 2.
     */
    private static int clearUnExistFiles(final Uri uri) {
        final String localSDPath = Environment.getExternalStorageDirectory().getPath();
        final ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        String selection = "local_path like ?";
        Cursor cursor = resolver.query(uri, new String[]{"_id", "local_path"}, selection, new String[]{localSDPath+"%"}, null);
        ArrayList<Long> needRemoveIdList = new ArrayList<Long>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String localPath = cursor.getString(1);
                    if (!FileUtils.fileExists(localPath)) {
                        needRemoveIdList.add(cursor.getLong(0));
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        int size = needRemoveIdList.size();
        new StringBuilder("clearUnExistFiles ").append(needRemoveIdList.size());
        if (!needRemoveIdList.isEmpty()) {
            String needRemoveIds = "_id IN (" + TextUtils.join(",",needRemoveIdList) + ")";
            resolver.delete(uri, needRemoveIds, null);
        }
        return size;
    }

    /**
     * Runs the photo and video pruning at most once per 15 days, and only while the SD card is
     * available. With no stored time the default 0 makes the first call run. The timestamp is
     * written only after both clears return, so a failure in between repeats the work next time.
     */
    private static int clearStaleBackupFiles(final String uid) {
        int total = 0;
        final long clearInterval = 15 * DateUtils.DAY_IN_MILLIS;
        final long now = System.currentTimeMillis();
        final long lastClearBackupFilesTime = PersonalConfigStore.getInstance().getLong(AlbumBackupConfigKey.LAST_CLEAR_BACKUP_FILES_TIME, 0L);
        if (now - lastClearBackupFilesTime >= clearInterval && DevicePaths.isSdCardAvailable()) {
            total += clearUnExistFiles(PhotoBackupResultUris.getSuccessUri(uid));
            total += clearUnExistFiles(BackupResultUris.forSuccess(uid));
            PersonalConfigStore.getInstance().putLong(AlbumBackupConfigKey.LAST_CLEAR_BACKUP_FILES_TIME, System.currentTimeMillis());
            PersonalConfigStore.getInstance().commit();
        }
        return total;
    }

    /**
     * Starts a new thread on every call while logged in; concurrent threads queue on the class
     * lock taken by uploadBackupConf.
     */
    public static void syncInBackground(final String uid, final String bduss, final boolean video) {
        if (AccountUtils.getInstance().isLogin()) {
            new Thread(new AlbumSyncTask(uid, bduss, video)).start();
        }
    }

    /**
     * Returns true at once when the success flag is already stored. Otherwise all three requests
     * are made even if an earlier one fails. Both flags are committed only when the first item of
     * every pair is true. Any exception returns false and stores nothing, so the next call retries
     * the whole sequence.
     */
    synchronized static boolean fetchBackupConf(final String uid, final String bduss) {
        boolean result = false;
        if (PersonalConfigStore.getInstance().getBoolean(AlbumBackupConfigKey.GET_BACKUP_CONF_OK, false)) {
            result = true;
        } else {
            try {
                OldBackupConfUpdater oldUpdater = new OldBackupConfUpdater(uid, bduss);
                Pair<Boolean, Boolean> photoPair = oldUpdater.requestConf("albumbackup_photos_1");
                boolean oldPhotoReqOK = photoPair.first;

                // 旧配置请求成功且第二项为否时请求 albumbackup，其余情况请求 albumbackup_photos_2
                Pair<Boolean, Boolean> newPhotoPair;
                if (photoPair.first && !photoPair.second) {
                    newPhotoPair = new OldBackupConfUpdater(uid, bduss).requestConf("albumbackup");
                } else {
                    newPhotoPair = new OldBackupConfUpdater(uid, bduss).requestConf("albumbackup_photos_2");
                }
                boolean newPhotoReqOK = newPhotoPair.first;
                boolean photoReqOK = oldPhotoReqOK && newPhotoReqOK;

                oldUpdater = new OldBackupConfUpdater(uid, bduss);
                Pair<Boolean, Boolean> videoPair = oldUpdater.requestConf("albumbackup_videos_1");
                boolean videoReqOK = videoPair.first;

                result = photoReqOK && videoReqOK;
                if (result) {
                    PersonalConfigStore.getInstance().putBoolean(AlbumBackupConfigKey.GET_BACKUP_CONF_OK, true);
                    PersonalConfigStore.getInstance().putBoolean(AlbumBackupConfigKey.ALBUMBACKUP_REQUEST_LIST, true);
                    PersonalConfigStore.getInstance().commit();
                }
            } catch (RemoteException e) {
                result = false;
            } catch (IOException e) {
                result = false;
            }
        }

        return result;
    }


    public static void fetchBackupConfAsync(final String uid, final String bduss) {
        // This unlocked read may start a thread just as another fetch succeeds. fetchBackupConf
        // checks the flag again under the class lock, so the extra thread returns without making
        // requests.
        boolean getConfSuccess = PersonalConfigStore.getInstance().getBoolean(AlbumBackupConfigKey.GET_BACKUP_CONF_OK, false);
        if (!getConfSuccess) {
            new BackupConfThread(uid, bduss).start();
        }
    }

    /**
     * When the NEED_SYNC flag for the chosen media is false (its default is true), no paths are
     * scanned and the bean stays as constructed. Uploading happens only on Wi-Fi with a non-empty
     * server map.
     */
    synchronized static void uploadBackupConf(final String uid, final String bduss, final boolean video) {
        clearStaleBackupFiles(bduss);
        AlbumFileQuery needBackupFiles = new AlbumFileQuery();
        OldAlbumBackupConfBean bean = new OldAlbumBackupConfBean();
        if (video) {
            boolean needSyncVideos =
                    PersonalConfigStore.getInstance().getBoolean(AlbumBackupConfigKey.NEED_SYNC_VIDEOS, true);
            if (needSyncVideos) {
                bean = bean.buildVideos(needBackupFiles.getVideoPaths(bduss));
            }
        } else {
            boolean needSyncPhotos =
                    PersonalConfigStore.getInstance().getBoolean(AlbumBackupConfigKey.NEED_SYNC_PHOTOS, true);
            if (needSyncPhotos) {
                bean = bean.buildPhotos(needBackupFiles.getPhotoPaths(bduss));
            }
        }
        HashMap<String, String> serverMap = bean.serverMap;

        if(!serverMap.isEmpty() && NetWorkUtils.isWifi(BaseApplication.getAppContext())) {
            boolean upOK = true;

            final OldBackupConfUpdater oldConfUploader = new OldBackupConfUpdater(uid, bduss);

            try {
                for (Map.Entry<String, String> map : serverMap.entrySet()) {
                    if (null != map) {
                        boolean result = oldConfUploader.uploadConf(map.getKey(), map.getValue());
                        // The &= keeps calling uploadConf for every remaining entry after a
                        // failure, but any single false leaves the flag set, so the whole map is
                        // sent again on the next run.
                        upOK &= result;
                    }
                }

                // An exception in the middle of the loop skips this block, leaving the NEED_SYNC
                // flag true so the next run retries in full.
                if (upOK) {
                    if (video) {
                        PersonalConfigStore.getInstance().putBoolean(AlbumBackupConfigKey.NEED_SYNC_VIDEOS, false);
                    } else {
                        PersonalConfigStore.getInstance().putBoolean(AlbumBackupConfigKey.NEED_SYNC_PHOTOS, false);
                    }
                    PersonalConfigStore.getInstance().commit();
                }
            } catch (RemoteException e) {
                e.getMessage();
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

}
