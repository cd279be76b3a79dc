/*
 * Upgrade step to schema version 2 that adds the user_id index on backed_up_calllogs, matching
 * what a fresh install creates.
 */
package com.baidu.netdisA.backup.pim.calllog.provider;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IVersion;

/**
 * CallLogVersion2Upgrade
 * 
 */
class CallLogVersion2Upgrade implements IVersion {

    @Override
    public void apply(SQLiteDatabase db) {
        // Any exception is caught, so the upgrade continues even if the index cannot be created.
        try {
            // IF NOT EXISTS lets the step run again on a database that already has the index.
            db.execSQL("CREATE INDEX IF NOT EXISTS user_id ON backed_up_calllogs(user_id)");
        } catch(Exception e) {
            StringBuilder builder = new StringBuilder("onUpgrade.newVersion.2:");
            builder.append(e.toString());
        }
    }
}
