/*
 * Creates a per-account SQLite database for directory backup and, when the file is first created,
 * fills it from records held by an older backup provider. The constructor names the file from the
 * uid. onCreate then builds the success and backup_file_paths tables, indexes local_path, and
 * copies the old rows through the content resolver, which is why the Context is kept.
 */
package com.baidu.netdisA.backup.directory.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisA.backup.db.SMSBackupContract;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;
import com.baidu.netdisA.kernel.storage.db.IUpgradable;

/**
 * There is one database per uid at version 1. Because getUpgradable returns null, no upgrade steps
 * are defined.
 */
class DirectoryBackupDbHelper extends
        UpgradableOpenHelper {
    /**
     * Kept only for the content resolver used by the migration queries in onCreate.
     */
    private final Context context;

    DirectoryBackupDbHelper(Context context, String uid) {
        super(context, databaseName(uid), null, 1);
        this.context = context;
    }

    /**
     * Example: uid "123" gives "123directory_backup.db", so each account opens its own file.
     */
    private static String databaseName(String uid) {
        return uid + "directory_backup.db";
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE success(_id INTEGER PRIMARY KEY AUTOINCREMENT,local_path TEXT,lm_time INTEGER)");
        db.execSQL("CREATE TABLE backup_file_paths(_id INTEGER PRIMARY KEY AUTOINCREMENT,local_path TEXT,remote_path TEXT)");
    }

    /**
     * A failure to create the index is ignored, so that onCreate still goes on to the migrations.
     */
    private void createIndexes(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS directory_backup_local_path ON backup_file_paths(local_path)");
        } catch (Exception e) {

        }
    }

    // Copies the old backed-up file records into the "success" table
    private void migrateSuccessRecords(SQLiteDatabase db) {
        Uri uri = SMSBackupContract.backupUri.buildUpon().appendPath("backuped_files").build();
        // A null cursor skips the copy.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{"local_path", "lm_time"}, null, null,
                null);
        if (null != cursor) {
            try {
                new StringBuilder("目录备份成功老表：").append(cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(0);
                        ContentValues values = new ContentValues(1);
                        values.put("local_path", path);
                        values.put("lm_time", cursor.getLong(1));
                        // Each old row becomes a new row with a fresh _id; an exception stops the
                        // loop and keeps the rows already inserted.
                        db.insert("success", null, values);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        }
    }

    // Copies the old directory-type backup paths into the "backup_file_paths" table
    private void migrateBackupFilePaths(SQLiteDatabase db) {
        Uri uri = SMSBackupContract.backupUri.buildUpon().appendPath("backup_file_paths").build();
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{"local_path", "remote_path"},
                "type=?",
                new String[]{"0"}, null);
        if (null != cursor) {
            try {
                new StringBuilder("目录备份路径老表：").append(cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        String localPath = cursor.getString(0);
                        String remotePath = cursor.getString(1);
                        ContentValues values = new ContentValues(2);
                        values.put("local_path", localPath);
                        values.put("remote_path", remotePath);
                        // As in the success copy, an exception ends the copy early, and the
                        // finally block still closes the cursor.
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
        // Order matters: the tables must exist before they are indexed and before the migrations
        // insert into them. onCreate runs only when the database file is first created, so the
        // copy happens once per file.
        createTables(db);
        createIndexes(db);
        migrateSuccessRecords(db);
        migrateBackupFilePaths(db);
    }
}
