/*
 * Upgrade step chosen by DeviceDatabaseOpener for databases at version 15 or lower. It creates the
 * transfer task table, a twelve-column bound device table and the joined view, each with IF NOT
 * EXISTS. The bound device table made here has no push_channel_id column and no columns from
 * last_active_time to signal_strength.
 */
package com.baidu.netdisA.device.devicepush.provider;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class LegacyDeviceDatabaseHelper extends ChainedVersion {

    @Override
    public void doUpgrade(SQLiteDatabase db) {

        // Tables and the view that already exist are kept. Any other failing statement ends the step
        // silently, and the statements after it do not run.
        try {
            createTables(db);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Follows the same order as DeviceDatabaseOpener, so the view comes after the two tables it
     * reads.
     */
    private void createTables(SQLiteDatabase db) {
        createTransferListTable(db);
        createBoundDeviceTable(db);
        createTransferView(db);
    }

    private void createTransferListTable(SQLiteDatabase db) {
        // Same definition as the fresh schema. A table that already exists is kept as it is,
        // whatever its columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS device_transferlist"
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

    private void createBoundDeviceTable(SQLiteDatabase db) {
        // Creates _id plus eleven columns, ending at device_capacity. These are exactly the
        // columns written by DeviceProviderOps.buildBoundDeviceInsert.
        db.execSQL("CREATE TABLE IF NOT EXISTS bound_device_list"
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
                + BoundDeviceColumns.DEVICE_CAPACITY + " TEXT)");
    }

    private void createTransferView(SQLiteDatabase db) {
        // Same inner join on dest_device_id = device_id as the fresh schema. An existing view is
        // left unchanged.
        db.execSQL("CREATE VIEW IF NOT EXISTS device_transferlist_view AS SELECT " +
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
}
