/*
 * Opens "account.db" at schema version 3 and creates its single "info" table when the file is
 * first created. Version changes are handed to the AccountUpgrader returned by getUpgradable. Each
 * row holds one account's login credentials, third-party login data, gesture-lock settings and
 * personal-page profile. account_uid and account_bduss are required, and account_uid is unique.
 */
package com.baidu.netdisA.account.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

class AccountDbHelper extends UpgradableOpenHelper {

    public AccountDbHelper(final Context context) {
        // Following SQLiteOpenHelper, onCreate runs only for a new file; an existing file at a
        // lower version takes the upgrade path instead. The table built below and the upgrader's
        // result must therefore stay in step.
        super(context, "account.db", null, 3);
    }

    @Override
    protected IUpgradable getUpgradable() {
        // A new upgrader instance is created on each call.
        return new AccountUpgrader();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        createTables(db);
    }

    private void createTables(final SQLiteDatabase db) {
        // UNIQUE(account_uid) makes a second row for the same uid fail. With the provider's
        // insertOrThrow, that surfaces as an exception rather than a replaced row.
        // is_current_login defaults to 0; the provider's login URI selects rows where it is 1.
        db.execSQL("CREATE TABLE info ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "account_uid TEXT not null,"//accountUid
                        + "account_name TEXT," //org name
                        + "account_phone TEXT," //account phone
                        + " account_email TEXT," //accountEmail
                        + "account_bduss TEXT not null," //account bduss
                        + "account_auth TEXT,"  //account auth
                        + "account_ptoken TEXT," //account ptoken
                        + "account_stoken TEXT," //account stoken
                        + "account_weakpass TEXT,"  //account weakpass
                        + "account_os_is_binded INTEGER," //是否绑定百度账号
                        + "account_os_type INTEGER," //第三方账号类型
                        + " account_os_sex TEXT," //第三方帐号性别
                        + "account_os_headurl TEXT," //第三方帐号头像的URL
                        + "account_os_username TEXT," //第三方帐号用户名
                        + "account_type INTEGER,"  //accountType
                        + "is_first_login INTEGER,"
                        + "is_current_login INTEGER NOT NULL DEFAULT 0,"  //是否为最近登录用户
                        + "lock_password TEXT,"  //手势密码
                        + "is_lock_password_enabled INTEGER NOT NULL DEFAULT 0,"  //手势密码是否可用
                        + " personal_page_follow_count INTEGER NOT NULL DEFAULT 0,"  //关注数
                        + " personal_page_album_count INTEGER NOT NULL DEFAULT 0,"  //分享文件夹
                        + " personal_page_avatar_url TEXT,"  //头像
                        + "personal_page_fans_count INTEGER NOT NULL DEFAULT 0,"  //粉丝数
                        + "personal_page_intro TEXT,"  //简介
                        + "personal_page_pubshare_count INTEGER NOT NULL DEFAULT 0,"  //共享文件夹
                        + " personal_page_isvip INTEGER NOT NULL DEFAULT 0,"  //是否为VIP，1为是，0为非
                        + "personal_page_user_type INTEGER NOT NULL DEFAULT 0,"  //个人标识
                        + "personal_page_uk TEXT,"  //个人UK
                        + "personal_page_username TEXT,"  //用户名，格式为：百度用户，如：百**名
                        + "uk BIGINT" + ","
                        + "name TEXT,"
                        + "nick_name TEXT,"
                        + "intro TEXT,"
                        + "avatar_url TEXT,"
                        + "display_name TEXT,"
                        + "remark TEXT"
                        + ", UNIQUE" + "(" + "account_uid"
                        + "))"
        );
    }
}
