/*
 * Provides the query-string accessor and column projections for the cloud image provider. getBduss
 * reads the bduss query parameter from a provider URI and decodes it; the provider compares that
 * value with the logged-in account before it reads or writes rows. Both projections list the same
 * columns in the same order, except that the summary projection inserts COUNT(*) for grouped
 * queries.
 */
package com.baidu.netdisA.cloudimage.storage.db;

import android.net.Uri;

import com.baidu.netdisA.cloudfile.storage.db.BaseCloudImageContract;

public class CloudImageContract extends BaseCloudImageContract{
    /**
     * Undoes the Uri.encode applied by CloudImageDatabaseUri.buildDatabasesUri, so a bduss
     * containing reserved characters comes back unchanged.
     */
    static String getBduss(Uri uri) {
        return Uri.decode(uri.getQueryParameter("bduss"));
    }

    public interface CloudImageFileQuery {
        public static String[] PROJECTION = {
                "_id",
                "fs_id",
                "country",
                "province",
                "city",
                "district",
                "street",
                "year",
                "month",
                "day",
                "client_ctime",
                "client_mtime",
                "file_md5",
                "state",
                "file_name",
                "server_ctime",
                "server_mtime",
                "server_path",
                "file_size",
                "date_taken",
                "latitude",
                "longitude",
                "recovery"
        };
    }

    public interface CloudImageFileSummaryQuery {
        /**
         * COUNT(*) sits between file_size and date_taken, so every column after file_size has an
         * index one higher than in PROJECTION; cursor reads by index must use the array the query
         * was built with.
         */
        public static String[] SUMMARY_PROJECTION = {
                "_id",
                "fs_id",
                "country",
                "province",
                "city",
                "district",
                "street",
                "year",
                "month",
                "day",
                "client_ctime",
                "client_mtime",
                "file_md5",
                "state",
                "file_name",
                "server_ctime",
                "server_mtime",
                "server_path",
                "file_size",
                "COUNT(*)",
                "date_taken",
                "latitude",
                "longitude",
                "recovery"
        };
    }

    public interface CloudImageColumns extends BaseCloudImageContract.BaseCloudImageColumns {
    }
}
