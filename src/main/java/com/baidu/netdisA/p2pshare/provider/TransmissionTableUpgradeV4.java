/*
 * Version 4 schema step that creates the pc_transmission table and two indexes on it, over the
 * same columns as the version 3 indexes on transmission. Both the table and the indexes use IF NOT
 * EXISTS, so running the step on a database that already has them leaves them unchanged.
 */
package com.baidu.netdisA.p2pshare.provider;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IVersion;

class TransmissionTableUpgradeV4 implements IVersion {

    private void createTransmissionTable(SQLiteDatabase db) {
        // Because the UNIQUE constraint uses ON CONFLICT REPLACE, an insert that repeats
        // session_id, uid, transfer_mac_address, file_id and transfer_type deletes the old row and
        // stores the new one under a fresh _id. Inserts must supply username, local_path,
        // remote_path, filename, is_dir, transfer_type and file_category, since these columns are
        // NOT NULL with no default.
        db.execSQL("CREATE TABLE IF NOT EXISTS pc_transmission("
                   + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                   + "username TEXT NOT NULL,"
                   + "transfer_mac_address TEXT ,"
                   + "receive_mac_address TEXT,"
                   + "local_path TEXT NOT NULL,"
                   + "remote_path TEXT NOT NULL,"
                   + "size INTEGER DEFAULT 0,"
                   + "filename TEXT NOT NULL,"
                   + "finish_size INTEGER DEFAULT 0,"
                   + "file_mtime INTEGER DEFAULT 0,"
                   + "transfer_state INTEGER DEFAULT 0,"
                   + "is_dir INTEGER NOT NULL,"
                   + "transfer_type"
                   + " INTEGER NOT NULL,"
                   + "add_time INTEGER NOT NULL DEFAULT 0,"
                   + "user_icon_path TEXT,"
                   + "extra_info INTEGER DEFAULT 0,"
                   + "thumbnail_path TEXT,"
                   + "current_file_index INTEGER DEFAULT 0,"
                   + "uid TEXT,"
                   + "is_delete INTEGER DEFAULT 0,"
                   + "session_id TEXT,"
                   + "file_id INTEGER,"
                   + "file_url TEXT,"
                   + "finish_time INTEGER DEFAULT 0,"
                   + "speed_rate TEXT,"
                   + "file_category INTEGER NOT NULL,"
                   + "parent_path TEXT,"
                   + "parent_name TEXT,"
                   + "http_etag TEXT,"
                   + "UNIQUE(session_id,uid,transfer_mac_address"
                   + ",file_id,transfer_type) ON CONFLICT REPLACE"
                   + ")");
    }

    // 传输表索引
    private void createTransmissionIndexes(SQLiteDatabase db) {
        // SQLite index names are shared across the whole database, so reusing uid or session_id
        // from version 3 would make IF NOT EXISTS skip these indexes; hence the pc_ prefix.
        db.execSQL("CREATE INDEX IF NOT EXISTS pc_uid ON "
                + "pc_transmission(uid)");
        db.execSQL("CREATE INDEX IF NOT EXISTS pc_session_id ON "
                + "pc_transmission(session_id,"
                + "file_id,transfer_mac_address)");
    }

    @Override
    public void apply(SQLiteDatabase db) {
        // The table is created before its indexes, which need it. An exception stops at the first
        // failed statement and is caught, so apply returns normally.
        try {
            createTransmissionTable(db);
            createTransmissionIndexes(db);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("onUpgrade.newVersion.");
            sb.append(4);
            sb.append(":");
            sb.append(e.toString());
        }
    }
}
