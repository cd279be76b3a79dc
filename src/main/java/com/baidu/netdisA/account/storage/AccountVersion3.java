/*
 * Schema step for version 3 that adds the user-profile columns used by AccountDao's user-info
 * methods: uk as BIGINT and the rest as nullable TEXT.
 */
package com.baidu.netdisA.account.storage;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IVersion;

class AccountVersion3 implements IVersion {

    @Override
    public void apply(SQLiteDatabase db) {
        try {
            // A failing statement ends the list early; the exception is caught, so apply returns
            // without error.
            db.execSQL("ALTER TABLE info ADD COLUMN uk BIGINT");
            db.execSQL("ALTER TABLE info ADD COLUMN name TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN nick_name TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN intro TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN avatar_url TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN display_name TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN remark TEXT");
        } catch (Exception e) {
            // ignore anything
            StringBuilder sb = new StringBuilder();
            sb.append("onUpgrade.newVersion");
            sb.append(".3");
            sb.append(":");
            sb.append(e.toString());
        }
    }

}
