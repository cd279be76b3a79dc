package com.baidu.netdisA.account.storage;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;

/**
 * Authority and columns of the account table (info) served by AccountProvider.
 */
public class AccountContract implements BaseContract {

    public static final String CONTENT_AUTHORITY = appPackageName + ".account";

    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public interface Query {
        /**
         * Column order is what AccountUtils reads by index: 1 uid, 2 name, 3 bduss, 4 auth, 5 ptoken,
         * 7 weakpass, 8 to 14 the third-party and type fields, 15 the lock code (empty: none),
         * 17 the lock's on flag (1: on), 28 uk, 29 name, 30 nick name, 32 avatar url;
         * personal_page_uk is read by name.
         */
        String[] PROJECTION = {"_id", "account_uid", "account_name", "account_bduss", "account_auth",
                "account_ptoken", "account_stoken", "account_weakpass", "account_os_is_binded", "account_os_type",
                "account_os_sex", "account_os_headurl", "account_os_username", "account_type", "is_first_login",
                "lock_password", "is_current_login", "is_lock_password_enabled", "personal_page_follow_count",
                "personal_page_album_count", "personal_page_fans_count", "personal_page_pubshare_count",
                "personal_page_avatar_url", "personal_page_intro", "personal_page_username", "personal_page_uk",
                "personal_page_user_type", "account_email", "uk", "name", "nick_name", "intro", "avatar_url",
                "display_name", "remark", "personal_page_isvip", "account_phone"};
    }
}
