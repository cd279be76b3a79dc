/*
 * Upgrade step that adds a TEXT app_ext column to the actions table, then drops the saved
 * advertise tab version key from ConfigStore.
 */
package com.baidu.netdisA.advertise.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.db.IVersion;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;

class ActionsAppExtUpgrade implements IVersion {
    @Override
    public void apply(SQLiteDatabase db) {
        TableQueryBuilder builder = new TableQueryBuilder("actions");
        // An SQLiteException from the column add is swallowed, so the config key is cleared even
        // if the add fails.
        try{
            builder.addColumn("app_ext", "TEXT")
                    .addColumns(db);
        } catch (SQLiteException sqlite){

        }

        // 清除广告版本记录
        ConfigStore.getInstance().remove(
                "KEY_ADVERTISES_TAB_VERSION");
        ConfigStore.getInstance().commit();
    }
}
