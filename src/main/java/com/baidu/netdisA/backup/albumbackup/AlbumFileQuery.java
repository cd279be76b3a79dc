/*
 * Finds local photos and videos that still need backing up by comparing the device media store
 * with per-account backup result tables. Queries are filtered by path through photoSelection,
 * videoSelection and selectionArgs, which default to the DCIM directory and which setFilterPaths
 * replaces on this instance before scanning. getNeedBackupFiles picks one of two paths. A full
 * scan joins media paths against successful results and clears failed records. Within 24 hours of
 * the last full scan, it instead queries media _IDs above the stored image_max_id or video_max_id
 * and adds the recorded failures.
 */
package com.baidu.netdisA.backup.albumbackup;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.photo.provider.PhotoBackupResultUris;
import com.baidu.netdisA.backup.video.provider.BackupResultUris;
import com.baidu.netdisA.kernel.device.util.DeviceInfo;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;

import java.util.ArrayList;
import java.util.List;

class AlbumFileQuery {

    /**
     * The selections and selectionArgs must stay in step: each ? needs one argument, and every
     * query here passes selectionArgs with either selection.
     */
    private String photoSelection = "_data like ? ";
    private String videoSelection = "_data like ? ";

    /**
     * By default this matches any path that has the DCIM directory name from DeviceInfo as a whole
     * path segment.
     */
    private String[] selectionArgs = {"%/" + DeviceInfo.getDcimDirectoryName() + "/%"};

    /**
     * Both cursors must be sorted ascending by path with the same collation, as CursorJoiner
     * requires. Column 0 of mediaCursor is _ID and column 1 is DATA. The method returns the largest
     * _ID seen, or 0 if either cursor is null or the media cursor is empty.
     */
    private long collectNewFiles(Cursor mediaCursor, Cursor successCursor, ArrayList<AlbumFile> files) {
        if (mediaCursor == null || successCursor == null || mediaCursor.getCount() <= 0) {
            return 0;
        }

        long maxId = 0;
        // 两个游标都需要已localPath进行排序。找出在mediaCursor中存在而successCursor不存在的id。
        CursorJoiner joiner = new CursorJoiner(mediaCursor, new String[]{
                MediaStore.MediaColumns.DATA
        }, successCursor, new String[]{
                "local_path"
        });

        String localPath;
        // Example: media paths a, b, c and success path b yield LEFT a, BOTH b, LEFT c, so a and c
        // are added and maxId becomes the largest _ID of the three rows.
        for (CursorJoiner.Result joinerResult : joiner) {
            // This is read on every result, including RIGHT ones, during which the media cursor
            // still sits on its unconsumed row, so maxId ends as the largest _ID of all media
            // rows.
            maxId = Math.max(mediaCursor.getLong(0), maxId);
            switch (joinerResult) {
                // 处理在mediaCursor中存在而successCursor中不存在的id。
                case LEFT:
                    localPath = mediaCursor.getString(1);
                    files.add(new AlbumFile(localPath, 0));
                    break;
            }

            // Stops once the last media row has been consumed as LEFT or BOTH. The next step would
            // move the media cursor past its end, where reading column 0 would fail, and success
            // paths sorting after every media path are left unvisited.
            if (mediaCursor.isLast() && joinerResult != CursorJoiner.Result.RIGHT) {
                break;
            }
        }

        return maxId;
    }

    /**
     * Reads the failed-result table for the account and appends each path to the photo or video
     * list, so the incremental path returns earlier failures together with newly added media.
     */
    private void loadExistingFiles(String baiduId, NeedBackupFiles existingFiles, boolean isVideo) {
        Cursor cursor;
        if (isVideo) {
            cursor = BaseApplication.getAppContext().getContentResolver().query(
                    BackupResultUris.forFailed(baiduId),
                    new String[]{"local_path"}, null, null, null);
        } else {
            cursor = BaseApplication.getAppContext().getContentResolver().query(
                    PhotoBackupResultUris.getFailedUri(baiduId), new String[]{
                            "local_path"
                    }, null, null, null);
        }

        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    AlbumFile albumFile = new AlbumFile(cursor.getString(0), 0);
                    if (isVideo) {
                        existingFiles.videoList.add(albumFile);
                    } else {
                        existingFiles.photoList.add(albumFile);
                    }

                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }

    private void collectNewVideos(String baiduId, ArrayList<AlbumFile> files) {
        long maxId = 0;
        Cursor videoCursor = null;
        Cursor resultCursor = null;
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        try {
            // Both sides are sorted by path with COLLATE BINARY so CursorJoiner sees one ordering.
            // A SecurityException on the first query also skips the second, and null cursors make
            // collectNewFiles return 0.
            videoCursor = resolver.query(VideoMediaColumns.contentUri,
                    VideoMediaColumns.projection, videoSelection, selectionArgs,
                    MediaStore.MediaColumns.DATA + " COLLATE BINARY ASC");
            resultCursor = resolver.query(BackupResultUris.forSuccess(baiduId), null, null, null,
                    "local_path COLLATE BINARY ASC");
        } catch (SecurityException e) {
            // cursors that could not be opened stay null and yield no files
        }

        try {
            maxId = collectNewFiles(videoCursor, resultCursor, files);
            if (maxId > 0) {
                // Only a positive maxId is stored, so an empty or unreadable media store keeps the
                // previous value.
                PersonalConfigStore.getInstance().putLong("video_max_id", maxId);
            }
        } finally {
            CursorUtils.closeQuietly(videoCursor);
            CursorUtils.closeQuietly(resultCursor);
        }
    }

    private void collectNewPhotos(String baiduId, ArrayList<AlbumFile> files, boolean isQualityOriginal) {
        long maxId = 0;
        Cursor imageCursor = null;
        Cursor resultCursor = null;
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        try {
            final String sortOrder = MediaStore.MediaColumns.DATA + " COLLATE BINARY ASC";

            imageCursor = resolver.query(ImageMediaColumns.contentUri,
                    ImageMediaColumns.projection, photoSelection, selectionArgs, sortOrder);
            resultCursor = resolver.query(PhotoBackupResultUris.getSuccessUri(baiduId),
                    null, isQualityOriginal ? "is_compressed=0" : null, null,
                    "local_path COLLATE BINARY ASC");

            maxId = collectNewFiles(imageCursor, resultCursor, files);
            if (maxId > 0) {
                PersonalConfigStore.getInstance().putLong("image_max_id", maxId);
            }
        } catch (Exception e) {
            // a failed query or scan leaves the list as collected so far
        } finally {
            CursorUtils.closeQuietly(imageCursor);
            CursorUtils.closeQuietly(resultCursor);
        }
    }

    private void collectPhotosByMaxId(String baiduId, ArrayList<AlbumFile> photoList) {
        // Zero or missing means there is no baseline yet, so a full join scan runs instead and
        // stores the first maxId.
        long maxId = PersonalConfigStore.getInstance().getLong("image_max_id", 0);
        if (maxId <= 0) {
            collectNewPhotos(baiduId, photoList, new AutoBackupSettings().isOriginalQuality());
            return;
        }

        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        // The parentheses keep the _ID bound applied to the whole OR chain built by
        // setFilterPaths; without them AND would bind only to the last path clause. Example: two
        // filter paths and maxId 1200 give (_data like ? or _data like ? ) AND _id>1200.
        String selection = "(" + photoSelection + ") AND " + BaseColumns._ID + ">" + maxId;
        Cursor cursor = null;
        try {
            cursor = resolver.query(ImageMediaColumns.contentUri,
                    ImageMediaColumns.projection, selection, selectionArgs, BaseColumns._ID + " DESC");
            // collectNewPhotos also stores image_max_id, so the next incremental pass starts from
            // the full scan's maximum.
            if (cursor != null && cursor.getCount() > 500) {
                // 新增超过500张时改为全量扫描
                collectNewPhotos(baiduId, photoList, new AutoBackupSettings().isOriginalQuality());
                return;
            }

            if (CursorUtils.hasRow(cursor)) {
                // 记录最大的ID
                maxId = cursor.getLong(0);
                PersonalConfigStore.getInstance().putLong("image_max_id", maxId);
                PersonalConfigStore.getInstance().apply();

                // Rows above the stored maximum are taken without checking the success table.
                // Example: stored maximum 1200 and new rows 1201 to 1205 add five paths and store
                // 1205.
                do {
                    photoList.add(new AlbumFile(cursor.getString(1), 0));
                } while (cursor.moveToNext());
            }
        } catch (SecurityException e) {
            // no access to the media store: nothing is collected
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Mirrors collectPhotosByMaxId for videos, with the same parenthesised selection, 500-row
     * limit and video_max_id update.
     */
    private void collectVideosByMaxId(String baiduId, ArrayList<AlbumFile> videoList) {
        long maxId = PersonalConfigStore.getInstance().getLong("video_max_id", 0);
        if (maxId <= 0) {
            collectNewVideos(baiduId, videoList);
            return;
        }

        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        String selection = "(" + videoSelection + ") AND " + BaseColumns._ID + ">" + maxId;
        Cursor cursor = resolver.query(VideoMediaColumns.contentUri,
                VideoMediaColumns.projection, selection, selectionArgs, BaseColumns._ID + " DESC");

        try {
            if (cursor != null && cursor.getCount() > 500) {
                // 新增超过500个时改为全量扫描
                collectNewVideos(baiduId, videoList);
                return;
            }

            if (CursorUtils.hasRow(cursor)) {
                // 记录最大的ID
                maxId = cursor.getLong(0);
                PersonalConfigStore.getInstance().putLong("video_max_id", maxId);
                PersonalConfigStore.getInstance().apply();

                do {
                    videoList.add(new AlbumFile(cursor.getString(1), 0));
                } while (cursor.moveToNext());
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Removes every failed-result row of the chosen media type for the account. scanAllFiles can
     * do this because a full join collects every media path without a successful result, failed
     * ones included.
     */
    private void deleteBackupRecords(String baiduId, boolean isVideo) {
        if (isVideo) {
            BaseApplication
                    .getAppContext()
                    .getContentResolver()
                    .delete(BackupResultUris.forFailed(baiduId), null, null);
        } else {
            BaseApplication
                    .getAppContext()
                    .getContentResolver()
                    .delete(PhotoBackupResultUris.getFailedUri(baiduId), null,
                            null);
        }
    }

    int countPhotosToBackup() {
        String baiduId = AccountUtils.getInstance().getBduss();
        // Replaces this instance's path filters with the configured backup directories before
        // scanning; the scan also updates image_max_id.
        setFilterPaths(new BackupDirsManager(false).getBackupDirs());
        NeedBackupFiles needBackupFiles = new NeedBackupFiles();

        collectNewPhotos(baiduId, needBackupFiles.photoList,
                new AutoBackupSettings().isOriginalQuality());
        int size = needBackupFiles.getSize();
        needBackupFiles.clear();
        return size;
    }

    NeedBackupFiles scanAllFiles(String baiduId, boolean isVideo) {
        NeedBackupFiles needBackupFiles = new NeedBackupFiles();
        AutoBackupSettings autoBackupSettings = new AutoBackupSettings();
        // The toggle only gates scanning: failed records are still deleted and the full-scan time
        // is still stamped when backup for that type is off.
        if (!isVideo && autoBackupSettings.isPhotoAutoBackup()) {
            collectNewPhotos(baiduId, needBackupFiles.photoList,
                    autoBackupSettings.isOriginalQuality());
        } else if (isVideo && autoBackupSettings.isVideoAutoBackup()) {
            collectNewVideos(baiduId, needBackupFiles.videoList);
        }

        // 清空当前已备份失败的记录
        deleteBackupRecords(baiduId, isVideo);

        PersonalConfigStore.getInstance().putLong(isVideo ?
                        "last_video_full_backup_time" : "last_photo_full_backup_time",
                System.currentTimeMillis());
        PersonalConfigStore.getInstance().commit();
        return needBackupFiles;
    }

    NeedBackupFiles getNeedBackupFiles(String baiduId, boolean isVideo) {
        NeedBackupFiles needBackupFiles;
        final long lastFullBackupTime = PersonalConfigStore.getInstance().getLong(isVideo ?
                "last_video_full_backup_time" : "last_photo_full_backup_time");

        // A full scan runs when more than 24 hours (86,400,000 ms) have passed since the last one.
        // Example: a scan 25 hours ago triggers a new full scan, while one 3 hours ago uses the
        // incremental query plus failed records.
        if ((System.currentTimeMillis() - lastFullBackupTime) > 86400000L) {
            needBackupFiles = scanAllFiles(baiduId, isVideo);
        } else {
            needBackupFiles = new NeedBackupFiles();
            AutoBackupSettings autoBackupSettings = new AutoBackupSettings();
            if (!isVideo && autoBackupSettings.isPhotoAutoBackup()) {
                collectPhotosByMaxId(baiduId, needBackupFiles.photoList);
            } else if (isVideo && autoBackupSettings.isVideoAutoBackup()) {
                collectVideosByMaxId(baiduId, needBackupFiles.videoList);
            }

            loadExistingFiles(baiduId, needBackupFiles, isVideo);
        }

        return needBackupFiles;
    }

    ArrayList<String> getPhotoPaths(String baiduId) {
        ArrayList<String> localPaths = new ArrayList<String>();
        // LIMIT is appended through the sort order, giving the 10,000 newest successful rows;
        // walking from last to first returns them oldest first, in ascending _id order.
        Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(
                PhotoBackupResultUris.getSuccessUri(baiduId),
                new String[]{"local_path"}, null, null,
                "_id DESC LIMIT 10000");

        if (cursor == null) {
            return localPaths;
        }
        try {
            if (cursor.moveToLast()) {
                do {
                    localPaths.add(cursor.getString(0));
                } while (cursor.moveToPrevious());
            }
        } finally {
            cursor.close();
        }
        return localPaths;
    }

    ArrayList<String> getVideoPaths(String baiduId) {
        ArrayList<String> localPaths = new ArrayList<String>();
        // Same as getPhotoPaths for videos, capped at the 5,000 newest rows.
        Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(
                BackupResultUris.forSuccess(baiduId),
                new String[]{"local_path"}, null, null,
                "_id DESC LIMIT 5000");

        if (cursor == null) {
            return localPaths;
        }
        try {
            if (cursor.moveToLast()) {
                do {
                    localPaths.add(cursor.getString(0));
                } while (cursor.moveToPrevious());
            }
        } finally {
            cursor.close();
        }
        return localPaths;
    }

    /**
     * An empty list leaves the previous selection and arguments unchanged. Each path becomes an OR
     * clause with a substring pattern; for example, DCIM and Pictures give _data like ? or _data
     * like ? with %DCIM% and %Pictures%.
     */
    void setFilterPaths(List<String> filterPaths) {
        final int filterRuleCount = filterPaths.size();
        if (filterRuleCount > 0) {
            StringBuilder pSelection = new StringBuilder();
            StringBuilder vSelection = new StringBuilder();
            selectionArgs = new String[filterRuleCount];
            for (int i = 0; i < filterRuleCount; i++) {
                pSelection.append("_data like ? ");
                vSelection.append("_data like ? ");
                selectionArgs[i] = '%' + filterPaths.get(i) + '%';
                if (i != filterRuleCount - 1) {
                    pSelection.append("or ");
                    vSelection.append("or ");
                }
            }
            photoSelection = pSelection.toString();
            videoSelection = vSelection.toString();
        }
    }

    /**
     * Counts every media row matching the current path filter without checking backup results; a
     * SecurityException yields 0.
     */
    int countImages() {
        int count = 0;
        ContentResolver contentResolver = BaseApplication.getAppContext()
                .getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ImageMediaColumns.contentUri,
                    ImageMediaColumns.projection, photoSelection, selectionArgs, null);
            if (cursor != null) {
                count += cursor.getCount();
            }
        } catch (SecurityException e) {
            // no access to the media store counts as no images
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * True only when the media scanner URI returns exactly one row whose volume column is
     * external; a missing cursor, any other row count or a read error gives false.
     */
    boolean isExternalVolume() {
        boolean isExternal = false;
        ContentResolver resolver = BaseApplication.getAppContext()
                .getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.getMediaScannerUri(), new String[]{"volume"}, null, null, null);
        } catch (SecurityException e) {
            // no access: treated as not external
        }

        if (cursor != null) {
            try {
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    isExternal = "external".equals(cursor.getString(0));
                }
            } catch (Exception e) {
                // a failed read keeps the result false
            } finally {
                cursor.close();
            }
        }

        return isExternal;
    }
}
