/*
 * Opens app_recommend.db at schema version 1 and, when the file is first created, builds the
 * downloads and recommends tables. getUpgradable returns null for this helper.
 */
package com.baidu.netdisA.preview.apprecommend.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;
import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.transfer.storage.db.SqlTimeFunctions;

class AppRecommendDbHelper extends UpgradableOpenHelper {

    AppRecommendDbHelper(Context context) {
        super(context, "app_recommend.db", null, 1);
    }

    private void createTables(SQLiteDatabase db) {
        // downloads keeps one row per package_name, because a conflicting insert replaces the old
        // row. The date default is the SQL expression from SqlTimeFunctions.currentMillisSql().
        // offset_size, extra_info_num and priority default to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS downloads(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "package_name TEXT NOT NULL," +
                "local_url TEXT NOT NULL," +
                "remote_url TEXT NOT NULL," +
                "size INTEGER," +
                "state INTEGER NOT NULL," +
                "offset_size INTEGER NOT NULL DEFAULT 0," +
                "date  BIGINT NOT NULL DEFAULT " + new SqlTimeFunctions().currentMillisSql()
                + "," + "extra_info_num INTEGER NOT NULL DEFAULT 0," +
                "priority INTEGER NOT NULL DEFAULT 0," +
                "UNIQUE(package_name) ON CONFLICT REPLACE" +
                ")");
        // recommends is unique on the (pkg_name, open_type) pair, so a repeated pair replaces the
        // earlier row. The DAO reads recommend_id with getLong even though the column is declared
        // TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS recommends(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "recommend_id TEXT ," +
                "title TEXT ," +
                "file_types TEXT," +
                "dl_url TEXT," +
                "icon_url TEXT," +
                "version_code INTEGER," +
                "version_name TEXT," +
                "pkg_name TEXT NOT NULL," +
                "open_type INTEGER NOT NULL DEFAULT 0," +
                "sort INTEGER," +
                "UNIQUE(pkg_name,open_type" +
                ") ON CONFLICT REPLACE" +
                ")");

    }


    @Override
    protected IUpgradable getUpgradable() {
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }
}
