/*
 * Creates the per-uid SQLite file for video backup results at version 1, and on first creation
 * fills it from another provider. onCreate builds the success, failed and backup_file_paths tables
 * and an index on success. It then copies matching rows from three URIs under
 * SMSBackupContract.backupUri through the content resolver, which is why the helper holds the
 * context. getUpgradable returns null, so no upgrade steps are supplied.
 */
package com.baidu.netdisA.backup.video.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisA.backup.db.SMSBackupContract;
import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

class VideoAlbumDbHelper extends UpgradableOpenHelper {

    private final Context context;

    public VideoAlbumDbHelper(Context context, String uid) {
        super(context, dbName(uid), null, 1);
        this.context = context;
    }

    private static String dbName(String uid) {
        // The uid is prefixed directly, so uid 123 opens 123video_album_backup.db and each account
        // gets its own file.
        return uid + "video_album_backup.db";
    }

    private void createTables(SQLiteDatabase db) {
        // Both result tables deduplicate by path. Re-inserting an existing local_path (with the
        // same is_compressed, for success) replaces the old row, and the replacement gets a new
        // _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS success(_id INTEGER PRIMARY KEY AUTOINCREMENT,local_path TEXT NOT NULL,is_compressed BOOLEAN NOT NULL DEFAULT 0, UNIQUE(local_path,is_compressed) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS failed(_id INTEGER PRIMARY KEY AUTOINCREMENT,local_path TEXT NOT NULL, UNIQUE(local_path) ON CONFLICT REPLACE)");
        // This table has no unique constraint, so each inserted pair gets its own row even when
        // the pair repeats.
        db.execSQL("CREATE TABLE backup_file_paths(_id INTEGER PRIMARY KEY AUTOINCREMENT,local_path TEXT,remote_path TEXT)");
    }

    private void createIndexes(SQLiteDatabase db){
        // A failure while creating the index is ignored, so onCreate still continues to the
        // migrations.
        try{
            db.execSQL("CREATE INDEX IF NOT EXISTS video_album_path ON success(local_path,is_compressed)");
        }catch (Exception e){

        }
    }

    /**
     * Copies every local_path from the other provider's album_backup/videos rows into success,
     * where is_compressed takes its default of 0.
     */
    private void migrateSuccessTable(SQLiteDatabase db) {
        Uri uri = SMSBackupContract.backupUri.buildUpon()
                .appendPath("album_backup").appendPath("videos").build();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"local_path"},
                null, null, null);
        // ContentResolver.query can return null, for example when no provider answers the URI, and
        // then nothing is migrated.
        if (cursor != null) {
            try {
                new StringBuilder("视频备份成功老表：").append(cursor.getCount());
                // moveToFirst returns false on an empty cursor, so nothing is inserted, and the
                // finally block closes the cursor even when copying a row throws.
                if (cursor.moveToFirst()) {
                    do {
                        String localPath = cursor.getString(0);
                        ContentValues values = new ContentValues(1);
                        values.put("local_path", localPath);
                        // db.insert returns -1 instead of throwing on a constraint error, and the
                        // table's REPLACE rule collapses duplicate paths into one row.
                        db.insert("success", null, values);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
            }
        }
    }

    private void migrateFailedTable(SQLiteDatabase db) {
        Uri uri = SMSBackupContract.backupUri.buildUpon()
                .appendPath("album_backup").appendPath("failed_files").build();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"local_path"},
                "file_type=?", new String[]{"3"}, null);
        if (cursor != null) {
            try {
                new StringBuilder("视频备份失败老表：").append(cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        String localPath = cursor.getString(0);
                        ContentValues values = new ContentValues(1);
                        values.put("local_path", localPath);
                        db.insert("failed", null, values);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        }
    }

    private void migrateBackupPathsTable(SQLiteDatabase db) {
        Uri uri = SMSBackupContract.backupUri.buildUpon()
                .appendPath("backup_file_paths").build();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"local_path",
                        "remote_path"}, "type=?", new String[]{"1"},
                null);
        if (cursor != null) {
            try {
                new StringBuilder("视频备份路径老表：").append(cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        String localPath = cursor.getString(0);
                        String remotePath = cursor.getString(1);
                        ContentValues values = new ContentValues(2);
                        values.put("local_path", localPath);
                        values.put("remote_path", remotePath);
                        db.insert("backup_file_paths", null, values);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        }
    }

    @Override
    protected IUpgradable getUpgradable() {
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate once, when the file is first created, inside its own
        // transaction. The tables must be created before the migrations insert into them.
        createTables(db);
        createIndexes(db);
        migrateSuccessTable(db);
        migrateFailedTable(db);
        migrateBackupPathsTable(db);
    }

}
