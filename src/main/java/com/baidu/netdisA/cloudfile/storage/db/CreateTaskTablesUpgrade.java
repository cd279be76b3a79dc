/*
 * Creates the two file manager task tables and then swaps in a fresh directories_move trigger on
 * cachefilelist. filemanager_tasks keeps one row per task_id. file_manager_failed_list keeps one
 * row per task and source path. No statement here is wrapped in a try, so any SQL error propagates
 * out of doUpgrade.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class CreateTaskTablesUpgrade extends ChainedVersion {
    private void createFileManagerTasksTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS filemanager_tasks(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "task_id INTEGER," +
                "task_opera INTEGER,"+
                "task_error INTEGER,"+
                "task_status TEXT,"+
                "total INTEGER,"+
                "progress INTEGER," +
                "UNIQUE(" +
                "task_id" +
                ") ON CONFLICT REPLACE)");
    }

    private void createFileManagerFailedListTable(SQLiteDatabase db) {
        // BIG INTEGER contains INT, so SQLite gives those columns integer affinity. The composite
        // UNIQUE replaces an earlier row that has the same task_id and from_file_path.
        db.execSQL("CREATE TABLE IF NOT EXISTS file_manager_failed_list(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "task_id INTEGER," +
                "from_file_path TEXT,"+
                "from_file_size INTEGER,"+
                "from_file_ctime BIG INTEGER,"+
                "from_file_isdir INTEGER,"+
                "to_file_path TEXT,"+
                "to_file_size INTEGER,"+
                "to_file_ctime BIG INTEGER,"+
                "to_file_isdir INTEGER,"+
                "failed_type INTEGER," +
                "UNIQUE(" +
                "task_id," +
                "from_file_path" +
                ") ON CONFLICT REPLACE)");
    }

    private void createDirectoriesMoveTrigger(SQLiteDatabase db) {
        // When a directory row's server_path changes, this rewrites the paths of the rows beneath
        // it. For example, renaming /a to /b turns server_path /a/c/d into /b/c/d and parent_path
        // /a/c into /b/c.
        db.execSQL("CREATE TRIGGER directories_move AFTER UPDATE ON cachefilelist BEGIN UPDATE cachefilelist SET server_path=" +
                "new.server_path||substr(server_path,length(old.server_path)+1)," +
                "parent_path=new.server_path||substr(parent_path,length(old.server_path)+1)" +
                " WHERE old.isdir=1" +
                " AND old.server_path <> new.server_path AND parent_path LIKE old.server_path||'/%'; END;");
    }

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        createFileManagerTasksTable(db);
        createFileManagerFailedListTable(db);

        // Dropping first lets the CREATE TRIGGER below succeed when a trigger of that name already
        // exists.
        db.execSQL("DROP TRIGGER IF EXISTS directories_move");
        createDirectoriesMoveTrigger(db);
    }
}
