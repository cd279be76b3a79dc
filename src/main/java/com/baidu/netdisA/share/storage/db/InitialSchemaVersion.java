/*
 * Creates the history table, the transfer file table and a trigger that caps the history at 50
 * rows, as one schema upgrade step. apply runs the three creations in order inside one try, and an
 * exception stops the remaining steps without being rethrown.
 */
package com.baidu.netdisA.share.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IVersion;

/**
 * 创建历史记录表、转存文件表和历史记录删除触发器
 */
class InitialSchemaVersion implements IVersion {

    private void createHistoryTable(SQLiteDatabase sqLiteDatabase) {

        final String HISTORY_LOG_TABLE_CREATED_SQL = "CREATE TABLE history_resource("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "title TEXT NOT NULL,"
                + "url TEXT NOT NULL,"
                + "resource_url TEXT NOT NULL,"
                + "status INTEGER NOT NULL"
                + ");";
        sqLiteDatabase.execSQL(HISTORY_LOG_TABLE_CREATED_SQL);

    }

    private void createTransferFileTable(SQLiteDatabase sqLiteDatabase) {

        // fsid is the only nullable column; every other field must be supplied on insert.
        final String SQL_CREATE_TABLE_TRANSFER_FILE_RESOURCE =
                "CREATE TABLE "
                        + "transfer_file_resource ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "server_path TEXT NOT NULL,"
                        + "task_id INTEGER NOT NULL,"
                        + "share_id TEXT NOT NULL,"
                        + "uk TEXT NOT NULL,"
                        + "fsid TEXT,"
                        + "type INTEGER NOT NULL"
                        + ");";

        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_TRANSFER_FILE_RESOURCE);

    }

    /**
     * 插入后若历史记录超过50条，删除最早的一条
     */
    private void createHistoryDeleteTrigger(SQLiteDatabase sqLiteDatabase) {

        // Fires once per inserted row. With 50 rows present, inserting a 51st makes COUNT(*) 51,
        // above 50, so the row whose _id the LIMIT 1 subquery returns is deleted and the count
        // falls back to 50.
        final String HISTORY_LOG_DELETE_TRIGGER_SQL = "CREATE TRIGGER history_resource_operation_list_delete "
                + "AFTER INSERT ON history_resource "
                + "BEGIN "
                + "DELETE FROM history_resource WHERE "
                + " 50 < "
                + "(SELECT COUNT(*) FROM history_resource ) "
                + "AND _id IN "
                + "( SELECT _id FROM history_resource"
                + " LIMIT 1 ) ;"
                + "END;";
        sqLiteDatabase.execSQL(HISTORY_LOG_DELETE_TRIGGER_SQL);
    }


    @Override
    public void apply(SQLiteDatabase sqLiteDatabase) {
        try {
            // The table must exist before the trigger is created, because CREATE TRIGGER names
            // history_resource; in the other order the trigger step would throw.
            createHistoryTable(sqLiteDatabase);
            createTransferFileTable(sqLiteDatabase);
            createHistoryDeleteTrigger(sqLiteDatabase);
        } catch (Exception e) {
            e.getMessage();
        }

    }
}
