/*
 * Defines the schema upgrade step that creates the per-user coupon table; apply just runs the
 * CREATE TABLE statement on the database it is given.
 */
package com.baidu.netdisA.account.overduestorage;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IVersion;

public class CouponTableVersion implements IVersion {

    private void createCouponTable(SQLiteDatabase sqLiteDatabase) {
        // notice_redirect_url is unique with ON CONFLICT REPLACE, so inserting a coupon whose url
        // is already stored replaces that row instead of failing.
        sqLiteDatabase.execSQL("CREATE TABLE coupon (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "notice_title TEXT NOT NULL,"
                + "notice_content TEXT NOT NULL,"
                + "notice_redirect_url TEXT NOT NULL,"
                + "message_is_read INTEGER NOT NULL DEFAULT 0,"
                + "notice_pic_url TEXT,"
                + "UNIQUE(notice_redirect_url) ON CONFLICT REPLACE)");
    }

    @Override
    public void apply(SQLiteDatabase sqLiteDatabase) {
        createCouponTable(sqLiteDatabase);
    }

}
