/*
 * Opens one SQLite file per uid holding three tables of photo backup results: files backed up,
 * files that failed, and local-to-remote path pairs. When the file is first created, onCreate
 * builds the tables and the index and then copies matching rows from the older backup provider
 * through the ContentResolver, which is why the Context is kept. The provider creates this helper
 * lazily and reads and writes the tables by name.
 */
package com.baidu.netdisA.backup.photo.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisA.backup.db.SMSBackupContract;
import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

class PhotoAlbumBackupDbHelper extends UpgradableOpenHelper {

    private final Context context;

    PhotoAlbumBackupDbHelper(Context context, String uid) {
        // The file name embeds the uid, e.g. uid 42 gives 42photo_album_backup.db, so each uid
        // gets its own file.
        super(context, buildDbFileName(uid), null, 1);
        this.context = context;
    }

    private static String buildDbFileName(String uid) {
        return uid + "photo_album_backup.db";
    }

    private void createTables(SQLiteDatabase db) {
        // The UNIQUE clause with ON CONFLICT REPLACE means inserting an existing local_path and
        // is_compressed pair deletes the old row and adds a new one with a new _id, so each pair
        // appears at most once.
        db.execSQL("CREATE TABLE IF NOT EXISTS success(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "local_path TEXT NOT NULL,"
                + "is_compressed BOOLEAN NOT NULL"
                + " DEFAULT 0, UNIQUE("
                + "local_path,"
                + "is_compressed) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS failed(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "local_path TEXT NOT NULL, UNIQUE("
                + "local_path) ON CONFLICT REPLACE)");
        // This table has no unique constraint, so the same path pair can be stored more than once.
        db.execSQL("CREATE TABLE backup_file_paths(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "local_path TEXT,"
                + "remote_path TEXT)");
    }

    private void createIndexes(SQLiteDatabase db) {
        // An index failure is caught here so that onCreate still goes on to the migration steps.
        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS photo_album_path ON "
                    + "success("
                    + "local_path,"
                    + "is_compressed)");
        } catch (Exception exp) {

        }
    }

    /**
     * Copies local_path from each old photo row into success; is_compressed takes its default 0,
     * and a null path fails NOT NULL so insert returns -1 and that row is skipped.
     */
    private void migrateSuccessTable(SQLiteDatabase db) {
        Uri uri = SMSBackupContract.backupUri.buildUpon().appendPath("album_backup")
                .appendPath("photos").build();
        // 照片备份路径，取出来存新的表
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{
                        "local_path"
                }, null, null, null);
        // A null cursor means the old provider gave nothing, so nothing is copied; an exception
        // stops copying but keeps the rows already inserted.
        if (null != cursor) {
            try {
                new StringBuilder().append("照片备份成功老表：").append(cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(0);
                        ContentValues values = new ContentValues(1);
                        values.put("local_path", path);
                        db.insert("success", null, values);
                    } while (cursor.moveToNext());
                }
            } catch (Exception exp) {

            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Only old failed rows with file_type 2 are copied, matched through a bound selection
     * argument.
     */
    private void migrateFailedTable(SQLiteDatabase db) {
        Uri uri = SMSBackupContract.backupUri.buildUpon().appendPath("album_backup")
                .appendPath("failed_files").build();
        // 只取 file_type 为 2 的记录
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{
                        "local_path"
                }, "file_type=?",
                new String[] {
                        "2"
                }, null);
        if (null != cursor) {
            try {
                new StringBuilder().append("照片备份失败老表：").append(cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(0);
                        ContentValues values = new ContentValues(1);
                        values.put("local_path", path);
                        db.insert("failed", null, values);
                    } while (cursor.moveToNext());
                }
            } catch (Exception exp) {

            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Copies only old path rows whose type is 1, keeping both the local and the remote column.
     */
    private void migrateBackupPathsTable(SQLiteDatabase db) {
        Uri uri = SMSBackupContract.backupUri.buildUpon().appendPath("backup_file_paths").build();
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] {
                        "local_path", "remote_path"
                },
                "type=?",
                new String[] {
                        "1"
                }, null);
        if (null != cursor) {
            try {
                new StringBuilder().append("照片备份路径老表：").append(cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        String localFile = cursor.getString(0);
                        String remoteFile = cursor.getString(1);

                        ContentValues values = new ContentValues(2);
                        values.put("local_path", localFile);
                        values.put("remote_path", remoteFile);
                        db.insert("backup_file_paths", null, values);
                    } while (cursor.moveToNext());
                }
            } catch (Exception exp) {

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
        // Tables must exist before the index and the migration inserts that use them; onCreate
        // runs only when the database file is first created, so migration happens once per file.
        createTables(db);
        createIndexes(db);

        // 迁移数据
        migrateSuccessTable(db);
        migrateFailedTable(db);
        migrateBackupPathsTable(db);
    }

}
