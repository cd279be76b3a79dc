/*
 * SQLite helper for the notice store, creating one database file per uid at schema version 2. On
 * first creation it builds four tables: overdue notices, quota tips, resident tips and coupons.
 * Each table has an autoincrement _ID and its own uniqueness rule. Version upgrades are handed to
 * OverdueStorageUpgrader through getUpgradable.
 */
package com.baidu.netdisA.account.overduestorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class OverdueDatabase extends UpgradableOpenHelper {
    private static final String DATABASE_NAME = "overdue.db";

    public OverdueDatabase(Context context, String uid) {
        // The uid is prefixed to the base name. For uid "123" the file is "123overdue.db", so each
        // account gets separate data.
        super(context, buildDatabaseName(uid), null, 2);
    }

    private static String buildDatabaseName(String uid) {
        // A null uid would give "nulloverdue.db". NoticeProvider only builds this helper after it
        // has checked that the uid is not empty.
        return uid + DATABASE_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createTables(database);
    }

    @Override
    protected IUpgradable getUpgradable() {
        return new OverdueStorageUpgrader();
    }

    /**
     * The three unique rules behave differently. A notice with a message_time already present is
     * dropped by ON CONFLICT IGNORE, so the first one wins. Quota and resident tips keep one row
     * per tip_type, and a newer insert replaces the older row. message_type and message_time are
     * required. tip_type is also required.
     */
    private void createTables(SQLiteDatabase db) {
        //会员过期
        db.execSQL("CREATE TABLE " + Tables.TABLE_OVERDUE + " ("
                        + NoticeColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + Tables.COLUMN_MESSAGE_IS_READ + " INTEGER NOT NULL DEFAULT 0,"
                        + Tables.COLUMN_NOTICE_TITLE + " TEXT ,"
                        + Tables.COLUMN_NOTICE_CONTENT + " TEXT,"
                        + Tables.COLUMN_NOTICE_PIC_URL + " TEXT,"
                        + Tables.COLUMN_REDIRECT_TITLE + " TEXT,"
                        + Tables.COLUMN_REDIRECT_URL + " TEXT ,"
                        + Tables.COLUMN_NOTICE_STATE + " TEXT,"
                        + Tables.COLUMN_MESSAGE_TYPE + " INTEGER NOT NULL,"
                        + Tables.COLUMN_MESSAGE_TIME + " BIGINT NOT NULL,"
                        + Tables.COLUMN_MESSAGE_END_TIME + " BIGINT,"
                        + "UNIQUE(" + Tables.COLUMN_MESSAGE_TIME + ") ON CONFLICT IGNORE"
                        + ")"
        );

        //容量提醒
        db.execSQL("CREATE TABLE " + Tables.TABLE_QUOTA_TIP + " ("
                        + NoticeColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + Tables.COLUMN_TIP_TYPE + " INTEGER NOT NULL,"
                        + Tables.COLUMN_TIP_NOTICE + " TEXT,"
                        + Tables.COLUMN_START_TIME + " BIGINT,"
                        + Tables.COLUMN_END_TIME + " BIGINT,"
                        + Tables.COLUMN_REDIRECT_URL + " TEXT,"

                        + "UNIQUE(" + Tables.COLUMN_TIP_TYPE + ") ON CONFLICT REPLACE"
                        + ")"
        );

        //通知常驻提醒
        db.execSQL("CREATE TABLE " + Tables.TABLE_RESIDENT_TIP + " ("
                        + NoticeColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + Tables.COLUMN_TIP_TYPE + " INTEGER NOT NULL,"
                        + Tables.COLUMN_TIP_NOTICE + " TEXT,"
                        + Tables.COLUMN_START_TIME + " BIGINT,"
                        + Tables.COLUMN_END_TIME + " BIGINT,"
                        + Tables.COLUMN_REDIRECT_URL + " TEXT,"

                        + "UNIQUE(" + Tables.COLUMN_TIP_TYPE + ") ON CONFLICT REPLACE"
                        + ")"
        );

        // Coupons are keyed by redirect URL. A second coupon with the same URL replaces the first,
        // which also resets message_is_read to its default 0 unless the insert sets it. Title,
        // content and URL must all be non-null.
        db.execSQL("CREATE TABLE " + Tables.TABLE_COUPON + " ("
                + CouponColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CouponColumns.COLUMN_NOTICE_TITLE + " TEXT NOT NULL,"
                + CouponColumns.COLUMN_NOTICE_CONTENT + " TEXT NOT NULL,"
                + CouponColumns.COLUMN_NOTICE_REDIRECT_URL + " TEXT NOT NULL,"
                + CouponColumns.COLUMN_MESSAGE_IS_READ + " INTEGER NOT NULL DEFAULT 0,"
                + CouponColumns.COLUMN_NOTICE_PIC_URL + " TEXT,"

                + "UNIQUE(" + CouponColumns.COLUMN_NOTICE_REDIRECT_URL + ") ON CONFLICT REPLACE"

                + ")");
    }
}
