/*
 * Sets the provider authority from the app package name, and the column lists used by inbox and
 * transfer cursors. It also holds static helpers that the provider calls on every request URI to
 * read the uid and device_type query parameters and to pick the table for that device type.
 */
package com.baidu.netdisA.p2pshare.provider;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.AppBuildInfo;

public class P2PShareContract {
    public interface DeviceType {
    }

    public interface InboxQuery {
        String[] PROJECTION = {
                "_id",
                "add_time",
                "is_dir",
                "size",
                "filename",
                "thumbnail_path",
                "file_category",
                "local_path",
                "transfer_state",
        };

        /**
         * Has the same column order as PROJECTION but is meant for grouped queries: each row reads
         * as a directory, size is summed over the group and parent_name is returned as filename.
         * This only works on a table that has parent_name, which pc_transmission has and
         * transmission does not.
         */
        String[] GROUPED_PROJECTION = {
                "_id",
                "add_time",
                "1 AS is_dir",
                "SUM(size) AS size",
                "parent_name AS filename",
                "thumbnail_path",
                "file_category",
                "local_path",
                "transfer_state",
        };
    }

    public interface TransferQuery {
        /**
         * Every column named here exists in both transmission and pc_transmission, so this
         * projection suits either device type.
         */
        String[] PROJECTION = {
                "_id",
                "add_time",
                "current_file_index",
                "extra_info",
                "file_mtime",
                "filename",
                "finish_size",
                "is_dir",
                "local_path",
                "parent_path",
                "transfer_mac_address",
                "remote_path",
                "size",
                "thumbnail_path",
                "receive_mac_address",
                "transfer_state",
                "transfer_type",
                "username",
                "user_icon_path",
                "session_id",
                "file_id",
                "file_url",
                "finish_time",
                "speed_rate",
                "file_category"
        };
    }

    public static final String AUTHORITY = AppBuildInfo.packageName + ".p2pshare";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    // device type 2 keeps its transfers in a separate table
    static String getTableName(int deviceType) {
        return deviceType == 2 ? "pc_transmission" : "transmission";
    }

    static String getUid(final Uri uri) {
        String uid = uri.getQueryParameter("uid");
        // A missing or empty uid, or the literal text "null", becomes "0", so a uid=? filter
        // always gets a concrete value.
        return TextUtils.isEmpty(uid) || "null".equals(uid) ? "0" : uid;
    }

    static int getDeviceType(final Uri uri) {
        // device_type is required: if it is absent or not a number, parseInt throws
        // NumberFormatException, and every provider operation on that URI fails.
        return Integer.parseInt(uri.getQueryParameter("device_type"));
    }
}
