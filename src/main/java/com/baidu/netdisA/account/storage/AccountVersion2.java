/*
 * Schema step for version 2 that adds the personal-page columns to the info table, with counts and
 * flags as non-null integers defaulting to 0 and text fields left nullable.
 */
package com.baidu.netdisA.account.storage;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IVersion;

class AccountVersion2 implements IVersion {

    @Override
    public void apply(SQLiteDatabase db) {
        // All statements share one try, so an exception from any ALTER, such as one for a column
        // that already exists, stops the remaining statements. It is caught here, so apply returns
        // normally and the caller sees no failure.
        try {
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_follow_count INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_album_count INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_fans_count INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_pubshare_count INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_avatar_url TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_intro TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_username TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_uk TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_isvip INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_user_type INTEGER NOT NULL DEFAULT 0");
        } catch (Exception e) {
            // ignore anything
            StringBuilder sb = new StringBuilder();
            sb.append("onUpgrade.newVersion");
            sb.append(".2");
            sb.append(":");
            sb.append(e.toString());
        }
    }

}
