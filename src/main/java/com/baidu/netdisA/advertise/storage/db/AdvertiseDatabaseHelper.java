/*
 * Opens the ad.db SQLite database at version 4. On first creation it builds the whole current
 * schema, and it hands older databases to the upgrade steps returned by getUpgradable. The
 * schedule table holds one row per advertise_id. Contents and actions rows point at it by
 * advertise_id with ON DELETE CASCADE, so deleting a schedule row also removes its content and
 * action rows. That cascade only works because onOpen turns foreign keys on for each writable
 * connection. The personal and downloads definitions here must stay identical to those in
 * AdvertiseSchemaUpgrade, so fresh and upgraded databases end up with the same schema.
 */
package com.baidu.netdisA.advertise.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;
import com.baidu.netdisA.transfer.storage.db.SqlTimeFunctions;

class AdvertiseDatabaseHelper extends UpgradableOpenHelper {

    /**
     * New databases get only what onCreate builds, so every column or table an upgrade step adds
     * must also appear in the create methods below, as app_ext, channel_id and web_packages
     * already do.
     */
    private static final int VERSION_4 = 4;

    private static final int DATABASE_VERSION = VERSION_4;
    private static final String DATABASE_NAME = "ad.db";

    AdvertiseDatabaseHelper(Context context) {
        // The null argument selects the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    protected IUpgradable getUpgradable() {
        // A new AdvertiseVersionFactory is returned on each call, as the IUpgradable the base
        // helper asks for.
        return new AdvertiseVersionFactory();
    }

    /**
     * Schedule rows are keyed by advertise_id: because of UNIQUE with ON CONFLICT REPLACE,
     * inserting an advertise_id that already exists replaces the old row instead of failing.
     */
    private void createScheduleTable(SQLiteDatabase db){
        StringBuilder sql = new StringBuilder("CREATE TABLE ");
        sql.append("schedule").append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("advertise_id").append(" TEXT NOT NULL, ")
                .append("pos_id").append(" TEXT NOT NULL, ")
                .append("source").append(" TEXT NOT NULL, ")
                .append("type").append(" TEXT NOT NULL, ")
                .append("start_time").append(" INTEGER, ")
                .append("end_time").append(" INTEGER, ")
                .append("flow_rate").append(" INTEGER, ")
                .append("show_time").append(" INTEGER, ")
                .append("switch_time").append(" INTEGER, ")
                .append("img_time").append(" INTEGER, ")
                .append("callback").append(" INTEGER, ")
                .append("can_skip").append(" BOOLEAN, ")
                .append("dsp_name").append(" TEXT, ")
                .append("channel_id").append(" TEXT, ")
                .append("channel_show").append(" TEXT, ")
                .append("channel_click").append(" TEXT, ")
                .append("can_close").append(" BOOLEAN, ")
                .append("ad_warn").append(" TEXT, ")
                .append("UNIQUE(").append("advertise_id")
                .append(") ON CONFLICT REPLACE)");
        db.execSQL(sql.toString());
    }

    /**
     * An exact repeat of advertise_id, resolution and url is silently dropped by ON CONFLICT
     * IGNORE rather than replacing, so one ad can hold several resolution and url pairs. Rows with
     * a NULL url never count as duplicates, since SQLite treats NULLs as distinct in UNIQUE.
     */
    private void createContentsTable(SQLiteDatabase db){
        StringBuilder sql = new StringBuilder("CREATE TABLE ");
        sql.append("contents").append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("advertise_id").append(" TEXT NOT NULL, ")
                .append("resolution").append(" TEXT NOT NULL, ")
                .append("url").append(" TEXT, ")
                .append("UNIQUE(").append("advertise_id").append(", ")
                .append("resolution").append(", ")
                .append("url")
                .append(") ON CONFLICT IGNORE, ")
                .append("FOREIGN KEY(").append("advertise_id")
                .append(") REFERENCES ").append("schedule")
                .append("(").append("advertise_id")
                .append(") ON DELETE CASCADE")
                .append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Holds one action row per advertise_id, which a repeat insert replaces. The row is removed
     * with its schedule row through the cascading foreign key, and action_type takes the default
     * given here when an insert omits it.
     */
    private void createActionsTable(SQLiteDatabase db){
        StringBuilder sql = new StringBuilder("CREATE TABLE ");
        sql.append("actions").append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("advertise_id")
                    .append(" TEXT NOT NULL, ")
                .append("action_type")
                    .append(" TEXT NOT NULL DEFAULT ")
                    .append("none").append(", ")
                .append("action_title").append(" TEXT, ")
                .append("action_url").append(" TEXT, ")
                .append("app_name").append(" TEXT, ")
                .append("app_package").append(" TEXT, ")
                .append("app_version").append(" TEXT, ")
                .append("app_size").append(" BIGINT, ")
                .append("app_ext").append(" TEXT, ")
                .append("web_packages").append(" TEXT, ")
                .append("UNIQUE(").append("advertise_id")
                .append(") ON CONFLICT REPLACE, ")
                .append("FOREIGN KEY(").append("advertise_id")
                .append(") REFERENCES ").append("schedule")
                .append("(").append("advertise_id")
                .append(") ON DELETE CASCADE")
                .append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Stores per-account state for an ad. The pair advertise_id and account_uid is unique, a
     * repeat insert replaces the row, and end_time defaults to 0.
     */
    private void createPersonalTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ");
        sql.append("personal").append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("advertise_id")
                .append(" TEXT NOT NULL, ").append("account_uid")
                .append(" BIGINT NOT NULL, ").append("end_time")
                .append(" INTEGER NOT NULL DEFAULT 0, ").append("is_closed")
                .append(" BOOLEAN, ")
                .append("UNIQUE(").append("advertise_id")
                .append(",").append("account_uid").append(")")
                .append(" ON CONFLICT REPLACE)");
        db.execSQL(sql.toString());
    }

    /**
     * Holds one row per download, unique on advertise_id plus remote_url, so queueing the same URL
     * for the same ad again replaces the row. It has no foreign key to schedule, so downloads are
     * not cascaded. date defaults to the SQL text from SqlTimeFunctions.currentMillisSql, and
     * offset_size starts at 0.
     */
    private void createDownloadsTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ");
        sql.append("downloads").append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("advertise_id").append(" TEXT NOT NULL, ")
                .append("package_name").append(" TEXT NOT NULL,")
                .append("local_url").append(" TEXT NOT NULL,")
                .append("remote_url").append(" TEXT NOT NULL,")
                .append("size").append(" INTEGER,")
                .append("state").append(" INTEGER NOT NULL,")
                .append("offset_size").append(" INTEGER NOT NULL DEFAULT 0,")
                .append("date").append("  BIGINT NOT NULL DEFAULT ")
                .append(new SqlTimeFunctions().currentMillisSql()).append(",")
                .append("extra_info_num").append(" INTEGER NOT NULL DEFAULT 0,")
                .append("priority").append(" INTEGER NOT NULL DEFAULT 0,")
                .append("UNIQUE(").append("advertise_id").append(",")
                .append("remote_url").append(")")
                .append(" ON CONFLICT REPLACE)");
        db.execSQL(sql.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Schedule is created first, ahead of the contents and actions tables whose foreign keys
        // name it.
        createScheduleTable(db);
        createContentsTable(db);
        createActionsTable(db);
        createPersonalTable(db);
        createDownloadsTable(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }
}
