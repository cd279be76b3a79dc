/*
 * Creates the safe box schema when the database is first created. The schema is a user_info table,
 * two file tables with identical columns (one for the file list, one for search results) and
 * indexes on the file list. The provider addresses these tables by literal name. getUpgradable
 * returns null, so this class supplies no upgrade steps.
 */
package com.baidu.netdisA.safebox.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class SafeBoxDatabaseHelper extends UpgradableOpenHelper {

    public SafeBoxDatabaseHelper(Context context) {
        super(context, null, null, 1);
    }

    @Override
    protected IUpgradable getUpgradable() {
        return null;
    }

    /**
     * Keeps one row per dir: inserting a row with an existing dir replaces the old row, and the
     * new row gets a new _id. Only this table is created with IF NOT EXISTS.
     */
    private void createUserInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS user_info (_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,init_status"
                + " INTEGER NOT NULL DEFAULT 0,dir TEXT NOT NULL,"
                + "email TEXT,mobile TEXT," + "UNIQUE("
                + "dir) ON CONFLICT REPLACE)");
    }

    /**
     * server_path is unique with replace on conflict, so re-inserting a path overwrites its entry.
     * file_category and file_property default to -1 when not given. Directory queries filter on
     * parent_path, category queries on file_category, and single-file queries on fid or
     * server_path.
     */
    private void createSafeBoxFileListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE safe_box_file_list ("
                   + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                   + "fid TEXT not null,"
                   + "server_path TEXT not null,"
                   + "file_name TEXT not null,"
                   + "isdir INTEGER NOT NULL DEFAULT 0,"
                   + "state INTEGER NOT NULL DEFAULT 0,"
                   + "file_category INTEGER NOT NULL DEFAULT -1,"
                   + "file_property INTEGER NOT NULL DEFAULT -1,"
                   + "parent_path TEXT,"
                   + "blocklist TEXT,"
                   + "file_md5 TEXT,"
                   + "s3_handle TEXT,"
                   + "file_size INTEGER,"
                   + "server_ctime INTEGER,"
                   + "server_mtime INTEGER,"
                   + "client_ctime INTEGER,"
                   + "client_mtime INTEGER,"
                   + "UNIQUE(server_path) ON CONFLICT REPLACE)");
    }

    /**
     * Has the same columns and the same server_path uniqueness as the file list, held apart as the
     * table that the search uri (code 300) reads and writes.
     */
    private void createSafeBoxSearchTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE safe_box_search ("
                      + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                      + "fid TEXT not null,"
                      + "server_path TEXT not null,"
                      + "file_name TEXT not null,"
                      + "isdir INTEGER NOT NULL DEFAULT 0,"
                      + "state INTEGER NOT NULL DEFAULT 0,"
                      + "file_category INTEGER NOT NULL DEFAULT -1,"
                      + "file_property INTEGER NOT NULL DEFAULT -1,"
                      + "parent_path TEXT,"
                      + "blocklist TEXT,"
                      + "file_md5 TEXT,"
                      + "s3_handle TEXT,"
                      + "file_size INTEGER,"
                      + "server_ctime INTEGER,"
                      + "server_mtime INTEGER,"
                      + "client_ctime INTEGER,"
                      + "client_mtime INTEGER,"
                      + "UNIQUE(server_path) ON CONFLICT REPLACE)");
    }

    /**
     * Indexes parent_path, fid and server_path, which the provider filters on, plus file_name and
     * server_mtime; the search table gets no indexes.
     */
    private void createIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX PARENT_PATH ON safe_box_file_list(parent_path)");
        db.execSQL("CREATE INDEX FILE_ID ON safe_box_file_list(fid)");
        db.execSQL("CREATE INDEX FILE_SERVER_PATH ON safe_box_file_list(server_path)");
        db.execSQL("CREATE INDEX FILE_NAME ON safe_box_file_list(file_name)");
        db.execSQL("CREATE INDEX FILE_SERVER_MTIME ON safe_box_file_list(server_mtime)");
    }


    /**
     * The indexes must come after the tables, since they need safe_box_file_list to exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createUserInfoTable(db);
        createSafeBoxFileListTable(db);
        createSafeBoxSearchTable(db);
        createIndexes(db);
    }
}
