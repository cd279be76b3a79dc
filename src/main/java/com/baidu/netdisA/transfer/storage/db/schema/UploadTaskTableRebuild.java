/*
 * Rebuilds upload_tasks with a fixed 13-column layout. It copies every row into a temporary table,
 * drops the original and renames the copy into its place. Any transaction the caller holds is
 * committed first, and the copy runs in its own transaction. Afterwards a new transaction is
 * opened, so the caller's later endTransaction still has one to close.
 */
package com.baidu.netdisA.transfer.storage.db.schema;

import android.annotation.TargetApi;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.SqliteFeatures;
import com.baidu.netdisA.transfer.storage.db.SqlTimeFunctions;

class UploadTaskTableRebuild extends ChainedVersion {

    // Recreates upload_tasks through a temporary copy, outside any transaction the caller holds.
    @TargetApi(11)
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // The millisecond suffix keeps CREATE TABLE IF NOT EXISTS from reusing a temporary table
        // that an earlier run may have left behind.
        final String tempTableName = "upload_taskstemp" + System.currentTimeMillis();
        boolean hasTransact = false;
        // The caller's work so far is committed here and cannot be rolled back afterwards.
        if (db.inTransaction()) {
            hasTransact = true;
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        db.beginTransaction();
        try {
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS " + tempTableName
                            + "("
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "type INTEGER NOT NULL,"
                            + "local_url TEXT NOT NULL,"
                            + "remote_url TEXT NOT NULL,"
                            + "size INTEGER,"
                            + "state INTEGER NOT NULL,"
                            + "offset_size INTEGER NOT NULL DEFAULT 0,"
                            + "date  BIGINT NOT NULL DEFAULT "
                            + new SqlTimeFunctions().currentMillisSql() + ","
                            + "extra_info_num INTEGER NOT NULL DEFAULT 0,"
                            + "priority INTEGER NOT NULL DEFAULT 0,"
                            + "is_visible BOOLEAN NOT NULL DEFAULT 1,"
                            + "transmitter_type TEXT NOT NULL DEFAULT upload,"
                            + "rate BIGINT NOT NULL DEFAULT 0"
                            + ")");

            // SELECT * copies by column position, so upload_tasks must have exactly these 13
            // columns in this order. Otherwise the insert fails, and the catch leaves the old
            // table in place.
            db.execSQL("INSERT INTO " + tempTableName
                    + " SELECT * FROM upload_tasks");
            db.execSQL("DROP TABLE upload_tasks");
            db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO upload_tasks");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // the table is left as it was
        } finally {
            try {
                // Ending without setTransactionSuccessful rolls back everything in this block,
                // including the creation of the temporary table.
                db.endTransaction();
            } catch (IllegalStateException e) {
                // do nothing
            }

        }

        if (hasTransact) {
            // The transaction is reopened in the same mode the caller would use: non-exclusive
            // under write-ahead logging, exclusive otherwise.
            if (SqliteFeatures.isWalSupported(db)) {
                db.beginTransactionNonExclusive();
            } else {
                db.beginTransaction();
            }
        }
    }

}
