/*
 * Builds message uris under GroupUris.groupsBaseUri, with userId, messages and optionally a
 * groupId and msgId as path segments and bduss as a query parameter. Each builder with a userId
 * has a twin that adds is_notify=false, and getUserIdFromUri reads the userId back from a uri's
 * path.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;

import java.util.List;

public class GroupMessageUris {

    /**
     * Reads the second path segment and parses it as a long; it does not check which builder made
     * the uri. The userId sits at index 1 only when groupsBaseUri contributes exactly one path
     * segment. Fewer than two segments throws IndexOutOfBoundsException, and a non-numeric segment
     * throws NumberFormatException.
     */
    public static long getUserIdFromUri(Uri uri) {
        List<String> segs = uri.getPathSegments();
        String userId = segs.get(1);
        return Long.parseLong(userId);
    }

    /**
     * For userId 7, groupId 3 and msgId 42 the path ends 7/messages/3/42; this is the
     * single-message form of buildMessagesUri.
     */
    public static Uri buildMessageUri(long userId, long groupId, long msgId, String bduss) {
        return GroupUris.groupsBaseUri.buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("messages")
                .appendPath(String.valueOf(groupId))
                .appendPath(String.valueOf(msgId))
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * &lt;groups uri&gt;/&lt;userid&gt;/messages/&lt;groupid&gt;?bduss=&lt;bduss&gt;
     */
    public static Uri buildMessagesUri(long userId, long groupId, String bduss) {
        return GroupUris.groupsBaseUri.buildUpon()
                .appendPath(String.valueOf(userId))                         // process current user
                .appendPath("messages")
                .appendPath(String.valueOf(groupId))                        // target group id
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * &lt;groups uri&gt;/&lt;userid&gt;/messages?bduss=&lt;bduss&gt;
     */
    public static Uri buildMessageListUri(long userId, String bduss) {
        return GroupUris.groupsBaseUri.buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("messages")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * Same path as buildMessageListUri, with is_aggregation added after bduss as the text true or
     * false.
     */
    public static Uri buildAggregatedMessagesUri(long userId, String bduss, boolean isAggregation) {
        return GroupUris.groupsBaseUri.buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("messages")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendQueryParameter("is_aggregation", String.valueOf(isAggregation))
                .build();
    }

    /**
     * Has no userId segment: messages follows the base directly, so this uri carries no user for
     * getUserIdFromUri to read.
     */
    public static Uri buildLastTimeUri(String bduss) {
        return GroupUris.groupsBaseUri.buildUpon()
                .appendPath("messages")
                .appendPath("last_time")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * Same path as buildMessageUri. Here is_notify is appended before bduss, while
     * buildMessageListUriWithoutNotify appends it after; that changes only the order in the query
     * text, not the values read by name.
     */
    public static Uri buildMessageUriWithoutNotify(long userId, long groupId, long msgId, String bduss) {
        return GroupUris.groupsBaseUri.buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("messages")
                .appendPath(String.valueOf(groupId))
                .appendPath(String.valueOf(msgId))
                .appendQueryParameter("is_notify", "false")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    public static Uri buildMessagesUriWithoutNotify(long userId, long groupId, String bduss) {
        return GroupUris.groupsBaseUri.buildUpon()
                .appendPath(String.valueOf(userId))                         // process current user
                .appendPath("messages")
                .appendPath(String.valueOf(groupId))                        // target group id
                .appendQueryParameter("is_notify", "false")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    public static Uri buildMessageListUriWithoutNotify(long userId, String bduss) {
        return GroupUris.groupsBaseUri.buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("messages")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendQueryParameter("is_notify", "false")
                .build();
    }

}
