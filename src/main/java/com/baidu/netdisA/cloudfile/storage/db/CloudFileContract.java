/*
 * Collects the cloud file provider's names: its authority, column projections for file and
 * recycle-bin queries, and the cloudfiles base URI that the sibling URI builders extend. getBduss
 * reads back the account value those builders add, and isDirectory interprets the isdir column.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;

public class CloudFileContract implements BaseContract {

    /**
     * Callers name the authority AUTHORITY (and CONTENT_AUTHORITY); it is the same value as
     * CloudFileAuthority.authority.
     */
    public static final String AUTHORITY = CloudFileAuthority.authority;

    public static final String CONTENT_AUTHORITY = AUTHORITY;

    public interface Query {
    /**
     * The array order fixes each column's cursor index: _id is 0, isdir is 3 and file_category is
     * 15.
     */
    public static final String[] PROJECTION = { "_id", "fid", "state",
            "isdir", "file_size", "server_ctime", "server_mtime",
            "client_ctime", "client_mtime", "server_path", "s3_handle",
            "file_name", "file_md5", "file_property", "parent_path",
            "file_category", };
}

    public interface RecycleBinQuery {
    /**
     * The first 16 columns match CloudFileContract.Query in order. small_thumb_url,
     * large_thumb_url and left_time follow at 16 to 18.
     */
    public static final String[] PROJECTION = { "_id", "fid", "state",
            "isdir", "file_size", "server_ctime", "server_mtime",
            "client_ctime", "client_mtime", "server_path", "s3_handle",
            "file_name", "file_md5", "file_property", "parent_path",
            "file_category", "small_thumb_url", "large_thumb_url",
            "left_time", };
}

    static final Uri baseUri = Uri.parse("content://" + CloudFileContract.appPackageName).buildUpon().appendPath("cloudfiles").build();

    /**
     * Builders pass Uri.encode(bduss) to appendQueryParameter, which encodes it a second time.
     * getQueryParameter undoes one layer and Uri.decode undoes the other, giving back the raw
     * value.
     */
    static String getBduss(Uri uri) {
        return Uri.decode(uri.getQueryParameter("bduss"));
    }

    /**
     * Only 1 counts as a directory, matching the isdir column's default of 0 for files. Any other
     * value, such as -1 or 2, gives false.
     */
    public static boolean isDirectory(int isDirectory) {
        return true == (1 == isDirectory);
    }

    public interface FilesColumns {
    }

    public interface RecycleBinFilesColumns extends FilesColumns {
    }

}
