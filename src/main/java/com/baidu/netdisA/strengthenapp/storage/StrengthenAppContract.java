/*
 * Names the content authority, base URI, columns and query projection shared by the provider,
 * database helper, operation builder and URI helpers of the strengthen-app table. The authority is
 * BaseContract.appPackageName plus .strengthen_app. CONTENT_URI is that authority with no path,
 * which the provider matches as the whole list.
 */
package com.baidu.netdisA.strengthenapp.storage;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisA.base.storage.db.BaseContract;

public class StrengthenAppContract implements BaseContract {

    public static final String authority = BaseContract.appPackageName + ".strengthen_app";

    public static final Uri CONTENT_URI = Uri.parse("content://" + authority);

    /**
     * Package-private, so only classes in this package use these names; each string is a column of
     * strengthen_app_list.
     */
    interface StrengthenAppColumns {

        String APP_ID = "app_id";

        String APP_TITLE = "app_title";

        String APP_DESC = "app_desc";

        String APP_CONTENT = "app_content";

        String DOWNLOAD_URL = "download_url";

        String ICON_URL = "icon_url";

        String ORIGINAL_URL = "original_url";

        String SIZE = "size";

        String TYPE = "type";

        String PACKAGE_NAME = "package_name";

        String IS_RECOMMEND = "is_recommend";

        String IS_NEW = "is_new";

        String IS_INSTALL = "is_install";
    }

    public interface StrengthenAppQuery {

        /**
         * Fourteen entries with _ID first, so a cursor built with this projection has APP_ID at
         * index 1 and IS_INSTALL at index 13. Reordering the entries shifts every column index.
         */
        String[] PROJECTION = new String[] {
                BaseColumns._ID,

                StrengthenAppColumns.APP_ID,
                StrengthenAppColumns.APP_TITLE,
                StrengthenAppColumns.APP_DESC,
                StrengthenAppColumns.APP_CONTENT,
                StrengthenAppColumns.DOWNLOAD_URL,
                StrengthenAppColumns.ICON_URL,
                StrengthenAppColumns.ORIGINAL_URL,
                StrengthenAppColumns.SIZE,
                StrengthenAppColumns.TYPE,
                StrengthenAppColumns.PACKAGE_NAME,
                StrengthenAppColumns.IS_RECOMMEND,
                StrengthenAppColumns.IS_NEW,
                StrengthenAppColumns.IS_INSTALL,
        };
    }
}
