/*
 * Upgrade step that adds can_close and ad_warn to schedule and web_packages to actions, then
 * creates the personal and downloads tables. The column adds and the table creation sit in two
 * separate try blocks that swallow SQLiteException, so a failure in the first does not stop the
 * second. Whatever happens to the schema, the stored advertise tab version key is removed from
 * ConfigStore at the end.
 */
package com.baidu.netdisA.advertise.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.db.IVersion;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;
import com.baidu.netdisA.transfer.storage.db.SqlTimeFunctions;

class AdvertiseSchemaUpgrade implements IVersion {
    /**
     * Same definition as AdvertiseDatabaseHelper.createPersonalTable; keep the two in step so
     * upgraded and fresh databases match.
     */
    private void createPersonalTable(SQLiteDatabase db ){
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
     * Plain CREATE TABLE without IF NOT EXISTS, so it throws if downloads already exists. The copy
     * in AdvertiseDatabaseHelper must stay the same.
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
    public void apply(SQLiteDatabase db) {
        TableQueryBuilder schedule = new TableQueryBuilder("schedule");
        TableQueryBuilder actions = new TableQueryBuilder("actions");
        // Within this block one failure stops the rest: if the schedule columns throw,
        // web_packages is never added to actions.
        try{
            // add the columns in schedule table
            schedule.addColumn("can_close", "BOOLEAN")
                    .addColumn("ad_warn", "TEXT")
                    .addColumns(db);
            // add the columns in actions table
            actions.addColumn("web_packages", "TEXT")
                    .addColumns(db);
        } catch (SQLiteException sqlite) {

        }
        // Both creations share this try, so if personal already exists its CREATE TABLE throws and
        // downloads is not created either.
        try{
            // create the personal table
            createPersonalTable(db);
            // create the download table
            createDownloadsTable(db);
        } catch (SQLiteException sqlite) {

        }

        // 清除广告版本记录
        ConfigStore.getInstance().remove(
                "KEY_ADVERTISES_TAB_VERSION");
        ConfigStore.getInstance().commit();
    }
}
