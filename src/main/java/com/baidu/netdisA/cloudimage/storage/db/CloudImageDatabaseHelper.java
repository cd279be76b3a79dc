/*
 * Creates the per-user cloud image database: two tables of identical shape, one for image files
 * and one for a cache, then their indexes, then a one-time copy of image rows from the same user's
 * filelist.db. onCreate runs these steps in that order, so the copy lands in tables that already
 * exist and already apply fs_id's replace-on-conflict rule. The copy statement names every table
 * column except recovery, so copied rows take recovery's default of 0.
 */
package com.baidu.netdisA.cloudimage.storage.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

class CloudImageDatabaseHelper extends UpgradableOpenHelper {
    private final Context mContext;

    CloudImageDatabaseHelper(Context context, String uid) {
        // The file name is the uid followed by cloud_image.db, so each account gets its own file;
        // uid 42 gives 42cloud_image.db, at schema version 1.
        super(context, uid + "cloud_image.db", null, 1);
        mContext = context;
    }

    /**
     * SQLite pairs the INSERT column list with the SELECT list by position, so both lists must
     * keep the same order; _id is copied too, so copied rows keep their old ids.
     */
    private String buildCopyFromOldSql(String table) {
        return "INSERT INTO " + table +
                "(_id," +
                "city," +
                "country," +
                "district," +
                "province," +
                "street," +
                "day," +
                "month," +
                "year," +
                "latitude," +
                "longitude," +
                "date_taken," +
                "client_ctime," +
                "client_mtime," +
                "file_md5," +
                "state," +
                "file_name," +
                "server_ctime," +
                "server_mtime," +
                "server_path," +
                "file_size," +
                "fs_id) " +

                "SELECT oldDB." + table + "._id," +
                "city," +
                "country," +
                "district," +
                "province," +
                "street," +
                "day," +
                "month," +
                "year," +
                "latitude," +
                "longitude," +
                "date_taken," +
                "client_ctime," +
                "client_mtime," +
                "file_md5," +
                "state," +
                "file_name," +
                "server_ctime," +
                "server_mtime," +
                "server_path," +
                "file_size," +
                "fs_id FROM oldDB." + table;
    }

    private void createTable(SQLiteDatabase db, String tableName) {
        // ON CONFLICT REPLACE means inserting a row whose fs_id already exists deletes the old row
        // and keeps the new one, so repeated inserts of one file leave a single row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "city TEXT," +
                "country TEXT," +
                "district TEXT," +
                "province TEXT," +
                "street TEXT," +
                "day INTEGER NOT NULL DEFAULT 0," +
                "month INTEGER NOT NULL DEFAULT 0," +
                "year INTEGER NOT NULL DEFAULT 0," +
                "latitude INTEGER NOT NULL DEFAULT 0," +
                "longitude INTEGER NOT NULL DEFAULT 0," +
                "recovery INTEGER NOT NULL DEFAULT 0," +
                "date_taken INTEGER NOT NULL DEFAULT 0," +
                "client_ctime INTEGER," +
                "client_mtime INTEGER," +
                "file_md5 TEXT," +
                "state INTEGER NOT NULL DEFAULT 0," +
                "file_name TEXT," +
                "server_ctime INTEGER," +
                "server_mtime INTEGER," +
                "server_path TEXT," +
                "file_size INTEGER," +
                "fs_id TEXT NOT NULL," +
                "UNIQUE(fs_id) ON CONFLICT REPLACE);");
    }

    @Override
    protected IUpgradable getUpgradable() {
        return null;
    }

    /**
     * IF NOT EXISTS makes each statement a no-op when the index already exists, so calling this
     * again is harmless; the cache table gets only a date_taken index.
     */
    void createIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IF NOT EXISTS cloudimage_datetaken_index ON cloud_image_files(date_taken DESC)");
        db.execSQL("CREATE INDEX IF NOT EXISTS cloudimage_yearmonthday_index ON cloud_image_files(year DESC,month DESC,day DESC)");
        db.execSQL("CREATE INDEX IF NOT EXISTS cloudimage_cache_datetaken_index ON cloud_image_files_cache(date_taken DESC)");
        db.execSQL("CREATE INDEX IF NOT EXISTS server_path ON cloud_image_files(server_path)");
    }

    // Copies the image rows of the user's filelist.db into the new tables.
    @TargetApi(11)
    private void migrateFromOldDatabase(SQLiteDatabase db) {
        // SQLite refuses ATTACH inside an open transaction, so an active one is marked successful
        // and closed first. This commits the tables and indexes created so far. The finally block
        // reopens it so the caller's later endTransaction still finds one to close.
        boolean needEndTransaction = false;
        if(db.inTransaction()){
            needEndTransaction = true;
        }
        try {
            if (needEndTransaction) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            // The old file is located with the uid from AccountUtils, not the uid given to the
            // constructor, so the two must match for the right account's rows to be copied.
            String uid = AccountUtils.getInstance().getUid();
            // With no uid there is no old file to name, so nothing is copied; the finally block
            // still reopens the transaction.
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            // The path is passed as a bound argument, so characters in it need no quoting. Any
            // failure from here on is swallowed, so onCreate completes with whatever rows were
            // copied.
            db.execSQL("ATTACH DATABASE ? AS oldDB", new String[] {mContext.getDatabasePath(uid + "filelist.db").getAbsolutePath()});
            db.execSQL(buildCopyFromOldSql("cloud_image_files"));
            db.execSQL(buildCopyFromOldSql("cloud_image_files_cache"));
            db.execSQL("DETACH DATABASE oldDB");
        } catch (SQLException e) {
        } catch (Exception e) {
        } finally {
            if (needEndTransaction) {
                db.beginTransaction();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables come first, then indexes, then the copy, because createIndexes and the copy both
        // need both tables to exist.
        createTable(db, "cloud_image_files");
        createTable(db, "cloud_image_files_cache");
        createIndexes(db);
        migrateFromOldDatabase(db);
    }
}
