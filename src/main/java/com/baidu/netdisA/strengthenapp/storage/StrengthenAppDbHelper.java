/*
 * Creates and opens the strengthen_app.db SQLite file, at schema version 1, which holds the single
 * table strengthen_app_list. StrengthenAppProvider creates this helper in onCreate and reads and
 * writes the table through it. The column names come from StrengthenAppColumns.
 */
package com.baidu.netdisA.strengthenapp.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppContract.StrengthenAppColumns;

class StrengthenAppDbHelper extends UpgradableOpenHelper {

    public StrengthenAppDbHelper(Context context) {
        super(context, "strengthen_app.db", null, 1);
    }

    @Override
    protected IUpgradable getUpgradable() {
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS keeps a repeated call from failing. A row must have app_id, app_title,
        // download_url, type, package_name and is_install, so an insert with a null title,
        // download URL or package name fails. UNIQUE(app_id) ON CONFLICT IGNORE drops a duplicate
        // app_id for plain inserts. An INSERT with its own OR clause, such as the provider's
        // default REPLACE, overrides that and replaces the old row. size is TEXT even though the
        // model holds a float.
        db.execSQL("CREATE TABLE IF NOT EXISTS strengthen_app_list ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + StrengthenAppColumns.APP_ID + " INTEGER NOT NULL,"
                + StrengthenAppColumns.APP_TITLE + " TEXT NOT NULL,"
                + StrengthenAppColumns.APP_DESC + " TEXT,"
                + StrengthenAppColumns.APP_CONTENT + " TEXT,"
                + StrengthenAppColumns.DOWNLOAD_URL + " TEXT NOT NULL,"
                + StrengthenAppColumns.ICON_URL + " TEXT,"
                + StrengthenAppColumns.ORIGINAL_URL + " TEXT,"
                + StrengthenAppColumns.SIZE + " TEXT,"
                + StrengthenAppColumns.TYPE + " INTEGER NOT NULL,"
                + StrengthenAppColumns.PACKAGE_NAME + " TEXT NOT NULL,"
                + StrengthenAppColumns.IS_RECOMMEND + " INTEGER,"
                + StrengthenAppColumns.IS_NEW + " INTEGER, "
                + StrengthenAppColumns.IS_INSTALL + " INTEGER NOT NULL,"
                + "UNIQUE(" + StrengthenAppColumns.APP_ID + ") ON CONFLICT IGNORE"
                + ")");
    }

}
