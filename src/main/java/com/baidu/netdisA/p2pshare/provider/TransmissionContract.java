/*
 * Builds and parses the content URIs that address the transmission table, and supplies an SQL
 * ORDER BY clause for file categories. Each builder starts from CONTENT_URI, adds a device_type
 * query parameter and often a uid, then appends path words such as receive_task_type,
 * transfer_task_type, transfer_state, scheduler or group_by to pick the kind of query. The parse
 * methods read a value back from a fixed path segment index, so builders and parsers must agree on
 * segment positions; changing a path layout means updating the matching parse method.
 */
package com.baidu.netdisA.p2pshare.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class TransmissionContract implements BaseColumns {

    /**
     * Every URI here is rooted at the shared contract URI plus one transmission path segment.
     */
    public final static Uri CONTENT_URI = P2PShareContract.CONTENT_URI.buildUpon()
        .appendPath("transmission").build();

    /**
     * The path ends in .../receive_task_type/transfer_state/{fileId}; Uri.Builder keeps the query
     * after the path whatever the call order, giving for example
     * .../transfer_state/42?device_type=2.
     */
    public final static Uri buildReceiveStateUri(int deviceType, long fileId) {
        return CONTENT_URI.buildUpon()
                .appendQueryParameter("device_type", String.valueOf(deviceType))
                .appendPath("receive_task_type")
                .appendPath("transfer_state")
                .appendPath(String.valueOf(fileId))
                .build();
    }

    public final static Uri buildTransferStateUri(int deviceType, long fileId) {
        return CONTENT_URI.buildUpon()
                .appendQueryParameter("device_type", String.valueOf(deviceType))
                .appendPath("transfer_task_type")
                .appendPath("transfer_state")
                .appendPath(String.valueOf(fileId))
                .build();
    }

    /**
     * Unlike the per-file state URIs, this one selects rows through the uid query parameter and
     * has no task-type segment.
     */
    public final static Uri buildTransferStateByUidUri(int deviceType, String uid) {
        return CONTENT_URI.buildUpon()
                .appendQueryParameter("device_type", String.valueOf(deviceType))
                .appendQueryParameter("uid", uid)
                .appendPath("transfer_state")
                .build();
    }

    public final static Uri buildDeviceUidUri(int deviceType, String uid) {
        return CONTENT_URI.buildUpon()
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("device_type", String.valueOf(deviceType))
                .build();
    }

    /**
     * Reads segment index 4 of the full path, and that count includes the base URI's own segments;
     * a shorter path throws IndexOutOfBoundsException.
     */
    public final static String parseStateKey(Uri uri) {
        return uri.getPathSegments().get(4);
    }

    public final static Uri buildTransferSchedulerUri(int deviceType, String uid) {
        return CONTENT_URI.buildUpon()
                .appendQueryParameter("device_type", String.valueOf(deviceType))
                .appendQueryParameter("uid", uid)
                .appendPath("transfer_task_type")
                .appendPath("scheduler")
                .build();
    }

    public final static Uri buildTransferTaskByUidUri(int deviceType, String uid) {
        return CONTENT_URI.buildUpon()
                .appendQueryParameter("device_type", String.valueOf(deviceType))
                .appendQueryParameter("uid", uid)
                .appendPath("transfer_task_type")
                .build();
    }

    public final static Uri buildTransferTaskTypeUri(int deviceType, long taskId) {
        return CONTENT_URI.buildUpon()
                .appendQueryParameter("device_type", String.valueOf(deviceType))
                .appendPath("transfer_task_type")
                .appendPath(String.valueOf(taskId))
                .build();
    }

    /**
     * Parses segment index 2 as a long; a non-numeric segment such as scheduler makes
     * Long.parseLong throw NumberFormatException.
     */
    public final static long parseTransferTaskId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(2));
    }

    public final static Uri buildGroupByCategoryUri(int deviceType, String uid) {
        return CONTENT_URI.buildUpon()
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("device_type", String.valueOf(deviceType))
                .appendPath("group_by")
                .appendPath("file_category")
                .build();
    }

    /**
     * Filled once by the static block below, the clause ranks rows by the position of their
     * file_category in the display order, producing " CASE WHEN file_category=1 THEN 0 WHEN
     * file_category='3' THEN 1 ... WHEN file_category='5' THEN 5 END ASC"; a category not listed
     * yields NULL, which SQLite sorts before the ranked rows in ascending order.
     */
    public final static String CATEGORY_SORT_ORDER;

    static {
        // file_category values in display order
        final int[] CATEGORY_ORDER = {1, 3, 2, 4, 0, 5};

        StringBuilder orderSql = new StringBuilder();
        orderSql.append(" CASE WHEN ")
                .append("file_category").append("=")
                .append(CATEGORY_ORDER[0]).append(" THEN 0");
        // The loop starts at 1 because the first WHEN is written above; each category gets its
        // array index as its rank, so 3 ranks 1 and 0 ranks 4.
        for (int i = 1; i < CATEGORY_ORDER.length; ++i) {
            orderSql.append(" WHEN ")
                    .append("file_category").append("=\'")
                    .append(CATEGORY_ORDER[i]).append("\' THEN ").append(i);
        }
        orderSql.append(" END ASC");
        CATEGORY_SORT_ORDER = orderSql.toString();
    }

    /**
     * Same query and uid layout as the category grouping URI, but the last path word is add_time.
     */
    public final static Uri buildGroupByAddTimeUri(int deviceType, String uid) {
        return CONTENT_URI.buildUpon()
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("device_type", String.valueOf(deviceType))
                .appendPath("group_by")
                .appendPath("add_time")
                .build();
    }

    public final static Uri buildReceiveSchedulerUri(int deviceType, String uid) {
        return CONTENT_URI.buildUpon()
                .appendQueryParameter("device_type", String.valueOf(deviceType))
                .appendQueryParameter("uid", uid)
                .appendPath("receive_task_type")
                .appendPath("scheduler")
                .build();
    }

    public final static Uri buildReceiveTaskByUidUri(int deviceType, String uid) {
        return CONTENT_URI.buildUpon()
                .appendQueryParameter("device_type", String.valueOf(deviceType))
                .appendQueryParameter("uid", uid)
                .appendPath("receive_task_type")
                .build();
    }

    /**
     * Parses segment index 3 as a long; an absent or non-numeric segment throws
     * IndexOutOfBoundsException or NumberFormatException.
     */
    public final static long parseReceiveTaskId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(3));
    }

    public final static Uri buildReceiveTaskTypeUri(int deviceType, long taskId) {
        return CONTENT_URI.buildUpon()
                .appendQueryParameter("device_type", String.valueOf(deviceType))
                .appendPath("receive_task_type")
                .appendPath(String.valueOf(taskId))
                .build();
    }

    /**
     * Reads segment index 6, so only a URI with at least seven path segments works; the text must
     * parse as an int category code.
     */
    public final static int parseCategoryCode(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(6));
    }

    /**
     * Returns the same segment that parseTransferTaskId parses, but as raw text with no numeric
     * check.
     */
    public final static String parseTaskIdString(Uri uri) {
        return uri.getPathSegments().get(2);
    }
}
