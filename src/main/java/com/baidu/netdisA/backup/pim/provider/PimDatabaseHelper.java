/*
 * Opens a per-user SQLite file at schema version 1 and creates the contact_time_machine table
 * whose columns TimeMachineBeanWrapper reads back. getUpgradable returns null, so no upgrade steps
 * are supplied.
 */
package com.baidu.netdisA.backup.pim.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

class PimDatabaseHelper extends UpgradableOpenHelper {


    PimDatabaseHelper(Context context, final String uid) {
        super(context, getDatabaseName(uid), null, 1);
    }

    private static String getDatabaseName(String uid) {
        // No separator is inserted: uid "42" gives the file name "42pim.db".
        return uid + "pim.db";
    }

    @Override
    protected IUpgradable getUpgradable() {
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contact_time_machine(_id INTEGER PRIMARY KEY AUTOINCREMENT,backup_id TEXT,contact_num INTEGER,group_num INTEGER,date TEXT)");
    }
}
