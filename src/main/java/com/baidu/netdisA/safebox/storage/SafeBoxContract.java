/*
 * Defines the provider authority, its root content uri and the user-info uri builder. Each uri
 * built here carries the account's bduss as an encoded query parameter, which getBduss reads back.
 */
package com.baidu.netdisA.safebox.storage;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisA.base.storage.db.BaseContract;
import com.baidu.netdisA.kernel.AppBuildInfo;

public class SafeBoxContract implements BaseContract {

    /**
     * The authority is the app package name followed by ".safebox", and it is also used by the
     * provider's UriMatcher.
     */
    public static final String AUTHORITY = AppBuildInfo.packageName + ".safebox";

    static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY).buildUpon().build();

    /**
     * Get bduss of this uri.
     *
     * @param uri to get bduss.
     * @return bduss of the given uri.
     */
    public static String getBduss(final Uri uri) {
        // getQueryParameter decodes the value once, and Uri.decode then undoes the extra
        // Uri.encode the builders apply to the bduss.
        return Uri.decode(uri.getQueryParameter("bduss"));
    }

    public interface UserInfoColumns extends BaseColumns {
    }

    public static class UserInfo implements UserInfoColumns {

        private static final Uri CONTENT_URI = SafeBoxContract.CONTENT_URI.buildUpon().appendPath("user_info").build();

        public static Uri buildUri(String bduss) {

            return CONTENT_URI.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        public interface Query {

            /**
             * These column names match those of the user_info table created by
             * SafeBoxDatabaseHelper.
             */
            String[] PROJECTION = {"_id", "init_status", "email", "mobile", "dir"};
        }
    }
}
