/*
 * Creates the p2pshare.db SQLite schema at version 4 and hands later schema changes to
 * DatabaseUpgrader through the base helper's getUpgradable hook. On first creation, onCreate
 * builds the transmission table, then a delete trigger on it, then the pc_transmission table, then
 * indexes on transmission. The trigger must follow the transmission table because it is attached
 * to that table.
 */
package com.baidu.netdisA.p2pshare.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

class P2PShareDbHelper extends UpgradableOpenHelper {
    P2PShareDbHelper(Context context) {
        super(context, "p2pshare.db", null, 4);
    }

    @Override
    protected IUpgradable getUpgradable() {
        return new DatabaseUpgrader();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTransmissionTable(db);
        createDirectoriesTrigger(db);
        createPcTransmissionTable(db);
        createIndexes(db);
    }

    // deleting a directory row also deletes the rows of the files inside it
    private void createDirectoriesTrigger(SQLiteDatabase db) {
        // For each deleted row with is_dir=1, this removes rows of the same session_id whose
        // parent_path equals that row's remote_path. For example, deleting directory /a in session
        // s also deletes files with parent_path /a in session s. The trigger is defined only on
        // transmission, so pc_transmission deletes never cascade.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS directories_delete AFTER DELETE ON transmission FOR EACH ROW BEGIN DELETE FROM transmission WHERE old.is_dir=1 AND session_id=old.session_id AND parent_path = old.remote_path; END;");
    }

    private void createTransmissionTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS transmission(_id INTEGER PRIMARY KEY AUTOINCREMENT,username TEXT NOT NULL,transfer_mac_address TEXT ,receive_mac_address TEXT,local_path TEXT NOT NULL,remote_path TEXT NOT NULL,size INTEGER DEFAULT 0,filename TEXT NOT NULL,finish_size INTEGER DEFAULT 0,file_mtime INTEGER DEFAULT 0,transfer_state INTEGER DEFAULT 0,is_dir INTEGER NOT NULL,transfer_type INTEGER NOT NULL,add_time INTEGER NOT NULL DEFAULT 0,user_icon_path TEXT,extra_info INTEGER DEFAULT 0,thumbnail_path TEXT,current_file_index INTEGER DEFAULT 0,uid TEXT,is_delete INTEGER DEFAULT 0,session_id TEXT,file_id INTEGER,file_url TEXT,finish_time INTEGER DEFAULT 0,speed_rate TEXT,file_category INTEGER NOT NULL,parent_path TEXT)");
    }

    private void createPcTransmissionTable(SQLiteDatabase db) {
        // This table adds parent_name and http_etag columns. It also has a UNIQUE key over
        // session_id, uid, transfer_mac_address, file_id and transfer_type with ON CONFLICT
        // REPLACE, so a plain insert of a duplicate key deletes the earlier row and adds the new
        // one with a fresh _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS pc_transmission(_id INTEGER PRIMARY KEY AUTOINCREMENT,username TEXT NOT NULL,transfer_mac_address TEXT ,receive_mac_address TEXT,local_path TEXT NOT NULL,remote_path TEXT NOT NULL,size INTEGER DEFAULT 0,filename TEXT NOT NULL,finish_size INTEGER DEFAULT 0,file_mtime INTEGER DEFAULT 0,transfer_state INTEGER DEFAULT 0,is_dir INTEGER NOT NULL,transfer_type INTEGER NOT NULL,add_time INTEGER NOT NULL DEFAULT 0,user_icon_path TEXT,extra_info INTEGER DEFAULT 0,thumbnail_path TEXT,current_file_index INTEGER DEFAULT 0,uid TEXT,is_delete INTEGER DEFAULT 0,session_id TEXT,file_id INTEGER,file_url TEXT,finish_time INTEGER DEFAULT 0,speed_rate TEXT,file_category INTEGER NOT NULL,parent_path TEXT,parent_name TEXT,http_etag TEXT,UNIQUE(session_id,uid,transfer_mac_address,file_id,transfer_type) ON CONFLICT REPLACE)");
    }

    private void createIndexes(SQLiteDatabase db) {
        // Both indexes cover transmission only. The session_id index matches the session_id,
        // file_id and transfer_mac_address filter that the provider builds for per-file URIs.
        db.execSQL("CREATE INDEX IF NOT EXISTS uid ON transmission(uid)");
        db.execSQL("CREATE INDEX IF NOT EXISTS session_id ON transmission(session_id,file_id,transfer_mac_address)");
    }
}
