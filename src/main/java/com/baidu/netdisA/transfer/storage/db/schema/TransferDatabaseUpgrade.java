/*
 * Upgrade step returned for version 16: it creates the upload tables, views and trigger, then
 * copies upload tasks and album backups for the account uid from AccountUtils out of the legacy
 * yidisk.db file. doUpgrade commits any transaction it was given before the copy and opens a new
 * one afterwards. Copy errors are caught and ignored, so the step completes even when there is no
 * legacy data to read.
 */
package com.baidu.netdisA.transfer.storage.db.schema;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.SqliteFeatures;
import com.baidu.netdisA.transfer.storage.db.SqlTimeFunctions;

class TransferDatabaseUpgrade
extends ChainedVersion {
    private final Context context;
    private final SqlTimeFunctions sqlFunctions;

    TransferDatabaseUpgrade(Context context) {
        this.context = context;
        this.sqlFunctions = new SqlTimeFunctions();
    }

    /**
     * Builds upload_tasks without need_override, quality or upload_id; with IF NOT EXISTS, an
     * existing table is left as it is.
     */
    private void createUploadTables(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS upload_tasks(_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER NOT NULL,local_url TEXT NOT NULL,remote_url TEXT NOT NULL,size INTEGER,state INTEGER NOT NULL,offset_size INTEGER NOT NULL DEFAULT 0,date  BIGINT NOT NULL DEFAULT " + this.sqlFunctions.currentMillisSql() + ",extra_info_num INTEGER NOT NULL DEFAULT 0,priority INTEGER NOT NULL DEFAULT 0,is_visible BOOLEAN NOT NULL DEFAULT 1,transmitter_type TEXT NOT NULL DEFAULT upload,rate BIGINT NOT NULL DEFAULT 0)");
        database.execSQL("CREATE TABLE IF NOT EXISTS deleted_upload_tasks(_id INTEGER PRIMARY KEY,local_url TEXT NOT NULL,is_delete_file BOOLEAN NOT NULL DEFAULT 0)");
        database.execSQL("CREATE TABLE IF NOT EXISTS album_backup(_id INTEGER PRIMARY KEY AUTOINCREMENT,local_url TEXT NOT NULL,remote_url TEXT NOT NULL,size INTEGER,date  BIGINT NOT NULL DEFAULT " + this.sqlFunctions.currentMillisSql() + ", UNIQUE(local_url))");
    }

    private void createUploadViews(SQLiteDatabase database) {
        // These views hide rows with is_visible other than 1, unlike the views in
        // TransferDatabaseOpener.
        database.execSQL("CREATE VIEW IF NOT EXISTS v_uploadload_processing_tasks AS SELECT _id,state,offset_size,size,local_url,rate FROM upload_tasks WHERE is_visible=1 AND (state=100 OR state=104 OR state=105)");
        // date is shown as a datetime through millisTimestampSql, so both 10-digit seconds and
        // 13-digit millisecond values display correctly.
        database.execSQL("CREATE VIEW IF NOT EXISTS v_upload_finished_tasks AS SELECT _id,local_url,size," + this.sqlFunctions.millisTimestampSql("date") + " AS date,remote_url FROM upload_tasks WHERE is_visible=1 AND state=110");
        database.execSQL("CREATE VIEW IF NOT EXISTS v_upload_failed_tasks AS SELECT _id,extra_info_num,local_url,remote_url,type FROM upload_tasks WHERE is_visible=1 AND state=106");
    }

    private void createUploadTriggers(SQLiteDatabase database) {
        database.execSQL("CREATE TRIGGER IF NOT EXISTS uploadtask_delete AFTER DELETE ON upload_tasks FOR EACH ROW BEGIN INSERT INTO deleted_upload_tasks(_id,local_url) VALUES(old._id,old.local_url); END;");
    }

    @Override
    @TargetApi(value=11)
    public void doUpgrade(SQLiteDatabase nativeSqlite) {
        this.createUploadTables(nativeSqlite);
        this.createUploadViews(nativeSqlite);
        this.createUploadTriggers(nativeSqlite);
        // ATTACH cannot run inside a transaction, so the open one is closed first and reopened afterwards
        boolean inTransaction = nativeSqlite.inTransaction();
        if (inTransaction) {
            // Marking success before ending commits the tables, views and trigger created above
            // rather than rolling them back.
            nativeSqlite.setTransactionSuccessful();
            nativeSqlite.endTransaction();
        }
        // The uid is bound to the placeholder in both insert statements.
        String account = AccountUtils.getInstance().getUid();
        // Only types 0, 2 and 3 are copied, keeping their old _id and moving data1 into
        // transmitter_type; the WHERE on the account excludes rows whose LEFT JOIN found no
        // account.
        String taskInsertSql = "INSERT INTO upload_tasks(_id,type,local_url,remote_url,size,state,date,offset_size,extra_info_num,transmitter_type) SELECT oldDB.taskinfo._id,type,local_url,remote_url,size,state,date,offset_size,extra_info_num,data1 FROM oldDB.taskinfo LEFT JOIN oldDB.account ON oldDB.taskinfo.account_id=oldDB.account._id WHERE oldDB.account.account=? AND (oldDB.taskinfo.type=0 OR oldDB.taskinfo.type=2 OR oldDB.taskinfo.type=3 )";
        // Album rows get new _id values; a local_url already present in album_backup violates
        // UNIQUE and fails the whole statement.
        String albumInsertSql = "INSERT INTO album_backup(local_url,remote_url,size,date) SELECT local_url,remote_url,size,date FROM oldDB.albuminfo LEFT JOIN oldDB.account ON oldDB.albuminfo.account_id=oldDB.account._id WHERE oldDB.account.account=?";
        // Copy the current account's tasks from the legacy database
        String absolutePath = this.context.getDatabasePath("yidisk.db").getAbsolutePath();
        try {
            // With no transaction open, each insert commits alone, so tasks copied before a
            // failing album insert remain.
            nativeSqlite.execSQL("ATTACH DATABASE ? AS oldDB", new String[]{absolutePath});
            nativeSqlite.execSQL(taskInsertSql, new Object[]{account});
            nativeSqlite.execSQL(albumInsertSql, new Object[]{account});
        }
        catch (SQLException e) {}
        finally {
            try {
                // Detaching in finally releases oldDB on every path; if ATTACH itself failed, the
                // DETACH error is caught as well.
                nativeSqlite.execSQL("DETACH DATABASE oldDB");
            }
            catch (SQLException e) {}
        }
        // A transaction is reopened only if one was open on entry, so the transaction state on
        // return matches what the caller had.
        if (!inTransaction) return;
        // When SqliteFeatures reports WAL support, a non-exclusive transaction is used; otherwise
        // the exclusive beginTransaction runs.
        if (SqliteFeatures.isWalSupported(nativeSqlite)) {
            nativeSqlite.beginTransactionNonExclusive();
            return;
        }
        nativeSqlite.beginTransaction();
    }

}
