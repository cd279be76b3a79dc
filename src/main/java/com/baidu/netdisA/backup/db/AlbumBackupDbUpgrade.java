/*
 * Upgrade step that creates the album photo, video and failed-file tables, indexes the photo and
 * video paths, moves usable paths from the old userconf table into them and then drops userconf
 * and backup_md5list. doUpgrade runs these in that order inside one try, so an exception from a
 * create or the migration silently stops the rest and leaves the old tables in place. After
 * migrating, it starts two background album syncs for the current account.
 */
package com.baidu.netdisA.backup.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupHelper;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

/**
 * 相册备份数据库的升级对象.
 * 
 */
class AlbumBackupDbUpgrade extends ChainedVersion {

    /**
     * local_path is unique with ON CONFLICT REPLACE, so inserting a path already present deletes
     * the old row and adds a new one with a new _id.
     */
    private void createAlbumPhotosTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE album_backup_photos(_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "local_path"
                + " TEXT,UNIQUE(local_path) ON CONFLICT REPLACE" + ")");
    }

    /**
     * Same shape as the photos table: one unique, replacing local_path per video.
     */
    private void createAlbumVideosTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE album_backup_videos(_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,local_path TEXT,UNIQUE(local_path"
                + ") ON CONFLICT REPLACE" + ")");
    }

    /**
     * Unlike the other two tables this one also stores an integer file_type; a repeated path
     * replaces the earlier row.
     */
    private void createAlbumFailedFilesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE album_backup_failed_files(_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,local_path TEXT,file_type INTEGER, UNIQUE("
                + "local_path) ON CONFLICT REPLACE" + ")");
    }

    // 将旧 userconf 表中未失败的记录迁移到相册备份表
    private void migrateUserconf(SQLiteDatabase db) {
        // endTransaction must run only if beginTransaction did, and an empty userconf opens no
        // transaction, so the finally block checks this flag.
        boolean isTranscationStarted = false;
        Cursor logCursor = db.query("userconf", new String[] {
                "is_failed", "value"
        }, null, null, null, null, null);
        if (logCursor == null)
            return;
        try {
            if (logCursor.moveToFirst()) {
                db.beginTransaction();
                isTranscationStarted = true;
                do {
                    ContentValues cv = new ContentValues();
                    // Rows with is_failed 1 are skipped; continue in a do-while still reaches
                    // moveToNext, so the loop advances.
                    if (logCursor.getInt(0) == 1)
                        continue;
                    String value = logCursor.getString(1);
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    // Only the part before the first comma is kept as the path; a value such as
                    // ",," splits into an empty array and is skipped.
                    String[] splits = value.split(",");
                    if (splits == null || splits.length <= 0) {
                        continue;
                    }

                    // Paths that FileType.isImage accepts go to photos; every other path goes to
                    // videos.
                    if (FileType.isImage(splits[0])) {
                        cv.put("local_path", splits[0]);
                        db.insert("album_backup_photos", null, cv);
                    } else {
                        cv.put("local_path", splits[0]);
                        db.insert("album_backup_videos", null, cv);
                    }
                } while (logCursor.moveToNext());
                // Success is marked only after the loop, so an exception mid-loop rolls back every
                // inserted row when endTransaction runs.
                db.setTransactionSuccessful();
            }
        } finally {
            logCursor.close();

            if (isTranscationStarted)
                db.endTransaction();
        }
        // Both syncs use the current account's uid and bduss, start after the transaction has
        // ended, and differ only in the boolean flag.
        AlbumBackupHelper.syncInBackground(AccountUtils.getInstance().getUid(), AccountUtils
                .getInstance().getBduss(), false);
        AlbumBackupHelper.syncInBackground(AccountUtils.getInstance().getUid(), AccountUtils
                .getInstance().getBduss(), true);
    }

    private void createAlbumIndexes(SQLiteDatabase db) {
        // Index errors are caught here so migration still runs when an index cannot be made.
        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS album_photo_path ON album_backup_photos(local_path)");
            db.execSQL("CREATE INDEX IF NOT EXISTS local_path ON album_backup_videos(local_path)");
        } catch (Exception e) {
        }
    }

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // The drops come last so userconf is still readable during migration; if
        // album_backup_photos already exists, the first CREATE TABLE throws and nothing after it
        // runs.
        try {
            createAlbumPhotosTable(db);
            createAlbumVideosTable(db);
            createAlbumFailedFilesTable(db);
            createAlbumIndexes(db);
            migrateUserconf(db);
            db.execSQL("DROP TABLE IF EXISTS backup_md5list");
            db.execSQL("DROP TABLE IF EXISTS userconf");
        } catch (Exception e) {
        }
    }
}
