/*
 * Sets up the local SQLite schema for device transfers. One table holds transfer tasks with one
 * row per task_id, a second holds the devices bound to the account, and a view joins each task to
 * the device in dest_device_id. doUpgrade creates these objects first and then adds the
 * device-status columns to bound_device_list. Each step sits in its own try, so the column step
 * still runs when table creation throws, for example because the tables already exist.
 */
package com.baidu.netdisA.device.devicepush.provider;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class DeviceDatabaseHelper extends ChainedVersion {

    /**
     * The statements run in order and stop at the first one that throws. If the transfer table
     * already exists, the bound-device table and the view are skipped too. The view reads from
     * both tables, so it is created last.
     */
    private void createTables(final SQLiteDatabase db) {
        createDeviceTransferListTable(db);
        createBoundDeviceListTable(db);
        createTransferListView(db);
    }

    private void createDeviceTransferListTable(final SQLiteDatabase db) {
        // UNIQUE(task_id) ON CONFLICT REPLACE means an insert with an existing task_id deletes the
        // old row and inserts the new one, which gets a fresh _id. SQLite treats NULLs in a UNIQUE
        // column as distinct, so rows without a task_id never replace each other.
        db.execSQL("CREATE TABLE device_transferlist("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "task_id TEXT,"
                + "src_device_id TEXT NOT NULL,"
                + "dest_device_id TEXT NOT NULL,"
                + "filename TEXT,"
                + "file_path TEXT,"
                + "size INTEGER DEFAULT 0,"
                + "finish_size INTEGER DEFAULT 0,"
                + "modify_time INTEGER DEFAULT 0,"
                + "create_time INTEGER DEFAULT 0,"
                + "transfer_progress INTEGER DEFAULT 0,"
                + "transfer_state INTEGER DEFAULT 0,"
                + "state_extra INTEGER,"
                + "file_categroy INTEGER, UNIQUE("
                + "task_id"
                + ") ON CONFLICT REPLACE)");
    }

    private void createBoundDeviceListTable(final SQLiteDatabase db) {
        // device_id has no UNIQUE constraint, so the same device can be stored twice. ctime and
        // mtime are stored as TEXT, not as integers.
        db.execSQL("CREATE TABLE bound_device_list("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "device_id TEXT,"
                + "device_type TEXT,"
                + "status TEXT,"
                + "ctime TEXT,"
                + "mtime TEXT,"
                + "is_auth TEXT,"
                + "device_desc TEXT,"
                + "device_category TEXT,"
                + "has_access_token INTEGER,"
                + "is_online INTEGER,"
                + "device_capacity TEXT)");
    }

    private void createTransferListView(final SQLiteDatabase db) {
        // Because of the INNER JOIN, a task whose dest_device_id matches no bound device is left
        // out of the view. A device_id stored twice makes the task appear twice. Only _id is
        // table-qualified because both tables have that column. The columns added by
        // addDeviceStatusColumns are not part of the view.
        db.execSQL("CREATE VIEW device_transferlist_view"
                + " AS SELECT "
                + "device_transferlist._id,"
                + "task_id,"
                + "filename,"
                + "file_path,"
                + "size,"
                + "finish_size,"
                + "modify_time,"
                + "create_time,"
                + "transfer_progress,"
                + "transfer_state,"
                + "state_extra,"
                + "file_categroy,"
                + "src_device_id,"
                + "dest_device_id,"
                + "device_desc,"
                + "is_online"
                + " FROM device_transferlist"
                + " INNER JOIN bound_device_list"
                + " ON device_transferlist.dest_device_id=bound_device_list.device_id");
    }

    @Override
    public void doUpgrade(final SQLiteDatabase db) {
        // Failures of either step are ignored.
        try{
            createTables(db);
        }catch (Exception e){
        }
        try{
            // SQLite rejects ADD COLUMN for a column that already exists. The first such statement
            // then stops the rest of the sequence.
            addDeviceStatusColumns(db);
        }catch (Exception e){
        }
    }

    public void addDeviceStatusColumns(SQLiteDatabase db){
        // ADD COLUMN has no default here, so rows that already exist read NULL in each new column.
        db.execSQL("ALTER TABLE bound_device_list ADD COLUMN last_active_time INTEGER");
        db.execSQL("ALTER TABLE bound_device_list ADD COLUMN physical_online INTEGER");
        db.execSQL("ALTER TABLE bound_device_list ADD COLUMN logic_online INTEGER");
        db.execSQL("ALTER TABLE bound_device_list ADD COLUMN outer_ip TEXT");
        db.execSQL("ALTER TABLE bound_device_list ADD COLUMN inner_ip TEXT");
        db.execSQL("ALTER TABLE bound_device_list ADD COLUMN nat_type INTEGER");
        db.execSQL("ALTER TABLE bound_device_list ADD COLUMN battery INTEGER");
        db.execSQL("ALTER TABLE bound_device_list ADD COLUMN network_type INTEGER");
        db.execSQL("ALTER TABLE bound_device_list ADD COLUMN ssid TEXT");
        db.execSQL("ALTER TABLE bound_device_list ADD COLUMN signal_strength INTEGER");
        db.execSQL("ALTER TABLE bound_device_list ADD COLUMN push_channel_id TEXT");
    }
}
