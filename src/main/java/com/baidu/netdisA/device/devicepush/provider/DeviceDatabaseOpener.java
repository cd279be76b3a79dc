/*
 * Creates the device schema on a fresh database and picks an upgrade step for older ones. onCreate
 * builds the transfer task table, the bound device table and then the view that joins them.
 * getUpgradeStep maps version 15 or lower to LegacyDeviceDatabaseHelper, version 16 to
 * DeviceDatabaseHelper, and anything higher to null.
 */
package com.baidu.netdisA.device.devicepush.provider;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.IDatabaseOpenable;

public class DeviceDatabaseOpener implements IDatabaseOpenable {

    /**
     * The view selects from both tables, so it is created after them.
     */
    private void createTables(SQLiteDatabase db) {
        createTransferListTable(db);
        createBoundDeviceTable(db);
        createTransferView(db);
    }

    private void createTransferListTable(SQLiteDatabase db) {
        // Plain CREATE TABLE throws if the table already exists, so this runs only for a new
        // database. The UNIQUE(task_id) ON CONFLICT REPLACE clause turns a repeated insert of a
        // task into a replacement of the old row. The NOT NULL device ids make an insert without
        // src or dest fail.
        db.execSQL("CREATE TABLE device_transferlist"
                + "(" + TransmissionUri._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TransmissionUri.TASK_ID + " TEXT,"
                + TransmissionUri.SRC_DEVICE_ID + " TEXT NOT NULL,"
                + TransmissionUri.DEST_DEVICE_ID + " TEXT NOT NULL,"
                + TransmissionUri.FILE_NAME + " TEXT,"
                + TransmissionUri.FILE_APTH + " TEXT,"
                + TransmissionUri.FILE_SIZE + " INTEGER DEFAULT 0,"
                + TransmissionUri.FINISH_SIZE + " INTEGER DEFAULT 0,"
                + TransmissionUri.TASK_MODIFY_TIME + " INTEGER DEFAULT 0,"
                + TransmissionUri.TRANSMISSION_TIME + " INTEGER DEFAULT 0,"
                + TransmissionUri.PROGRESS + " INTEGER DEFAULT 0,"
                + TransmissionUri.TASK_TYPE + " INTEGER DEFAULT 0,"
                + TransmissionUri.STATE_EXTRA + " INTEGER,"
                + TransmissionUri.FILE_CATEGORY + " INTEGER,"
                + " UNIQUE(" + TransmissionUri.TASK_ID + ") ON CONFLICT REPLACE)");
    }

    private void createTransferView(SQLiteDatabase db) {
        // The view joins each task to the bound device whose device_id equals the task's
        // dest_device_id. A task with no matching device is left out, and a device_id stored twice
        // returns the task twice. Only _id exists in both tables, so it is the one column that
        // needs the table prefix.
        db.execSQL("CREATE VIEW device_transferlist_view AS SELECT " +
                "device_transferlist." + TransmissionUri._ID + ","
                + TransmissionUri.TASK_ID + ","
                + TransmissionUri.FILE_NAME + ","
                + TransmissionUri.FILE_APTH + ","
                + TransmissionUri.FILE_SIZE + ","
                + TransmissionUri.FINISH_SIZE + ","
                + TransmissionUri.TASK_MODIFY_TIME + ","
                + TransmissionUri.TRANSMISSION_TIME + ","
                + TransmissionUri.PROGRESS + ","
                + TransmissionUri.TASK_TYPE + ","
                + TransmissionUri.STATE_EXTRA + ","
                + TransmissionUri.FILE_CATEGORY + ","
                + TransmissionUri.SRC_DEVICE_ID + ","
                + TransmissionUri.DEST_DEVICE_ID + ","
                + BoundDeviceColumns.DEVICE_DESC + ","
                + BoundDeviceColumns.IS_ONLINE
                + " FROM device_transferlist INNER JOIN bound_device_list"
                + " ON "
                + "device_transferlist." + TransmissionUri.DEST_DEVICE_ID
                + "="
                + "bound_device_list." + BoundDeviceColumns.DEVICE_ID
        );
    }

    private void createBoundDeviceTable(SQLiteDatabase db) {
        // Defines 23 columns. status, ctime and mtime are TEXT, so comparisons such as status='1'
        // are made as text.
        db.execSQL("CREATE TABLE bound_device_list"
                + "(" + BoundDeviceColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + BoundDeviceColumns.DEVICE_ID + " TEXT,"
                + BoundDeviceColumns.DEVICE_TYPE + " TEXT,"
                + BoundDeviceColumns.STATUS + " TEXT,"
                + BoundDeviceColumns.CTIME + " TEXT,"
                + BoundDeviceColumns.MTIME + " TEXT,"
                + BoundDeviceColumns.IS_AUTH + " TEXT,"
                + BoundDeviceColumns.DEVICE_DESC + " TEXT,"
                + BoundDeviceColumns.DEVICE_CATEGORY + " TEXT,"
                + BoundDeviceColumns.HAS_ACCESS_TOKEN + " INTEGER,"
                + BoundDeviceColumns.IS_ONLINE + " INTEGER,"
                + BoundDeviceColumns.DEVICE_CAPACITY + " TEXT,"
                + BoundDeviceColumns.LAST_ACTIVE_TIME + " INTEGER,"
                + BoundDeviceColumns.PHYSICAL_ONLINE + " INTEGER,"
                + BoundDeviceColumns.LOGIC_ONLINE + " INTEGER,"
                + BoundDeviceColumns.OUTER_IP + " TEXT,"
                + BoundDeviceColumns.INNER_IP + " TEXT,"
                + BoundDeviceColumns.NAT_TYPE + " INTEGER,"
                + BoundDeviceColumns.BATTERY + " INTEGER,"
                + BoundDeviceColumns.NETWORK_TYPE + " INTEGER,"
                + BoundDeviceColumns.SSID + " TEXT,"
                + BoundDeviceColumns.SIGNAL_STRENGTH + " INTEGER,"
                + BoundDeviceColumns.PUSH_CHANNEL_ID + " TEXT)");
    }

    @Override
    public ChainedVersion getUpgradeStep(int version) {
        // Version 10 gets the legacy step and version 16 gets DeviceDatabaseHelper. Version 17 and
        // above get null.
        if (version <= 15) {
            return new LegacyDeviceDatabaseHelper();
        }
        if (version <= 16) {
            return new DeviceDatabaseHelper();
        }
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }
}
