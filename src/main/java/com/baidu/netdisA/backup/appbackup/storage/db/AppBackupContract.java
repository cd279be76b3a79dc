package com.baidu.netdisA.backup.appbackup.storage.db;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.base.storage.db.BaseContract;
import com.baidu.netdisA.kernel.AppInfo2;

/**
 * Holds the shared authority, base URI and query-parameter helpers for the app-backup provider.
 */
public class AppBackupContract implements BaseContract{
    public static final String AUTHORITY = AppInfo2.packageName + ".appbackup";

    /** 是否通知，依赖于{@link Uri#getQueryParameter} */
    static final String PARAMETER_IS_NOTIFY = "is_notify";

    /** 用户bduss，依赖于{@link Uri#getQueryParameter} */
    static final String PARAMETER_BDUSS = "bduss";

    static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY).buildUpon().build();

    /** 是否要进行通知 */
    static boolean isNotify(Uri uri) {
        final String isNotify = uri.getQueryParameter(PARAMETER_IS_NOTIFY);
        // A missing or empty value means notify. Any value other than "true", ignoring case,
        // suppresses it.
        return TextUtils.isEmpty(isNotify) ? true : Boolean.parseBoolean(isNotify);
    }

    /** 用户bduss */
    static String getBduss(Uri uri) {
        // Builders encode bduss before appendQueryParameter encodes it again, so it is decoded
        // twice: once by getQueryParameter and once here.
        return Uri.decode(uri.getQueryParameter(PARAMETER_BDUSS));
    }
}
