/*
 * Builds message uris rooted at PeopleUris.PEOPLE_URI: a userId, then messages, then optionally a
 * groupId and msgId or the literal detail, with bduss as a query parameter. Other builders add
 * is_aggregation or is_notify=false, and two of them have no userId at all. getUserIdFromUri reads
 * the userId back from a built uri, and PeopleCategoryUris extends buildMessageListUri.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;

import java.util.List;

/**
 * Helper class for building people message Uris
 */
public class PeopleMessageUris {

    /**
     * Parses the second path segment as a long without checking the uri's shape. If the path
     * begins with people, as isPeopleUri tests, that segment is the userId the builders append.
     * Fewer than two segments throws IndexOutOfBoundsException. Under that same condition,
     * buildAllMessagesUri and buildLastTimeUri put messages there, which throws
     * NumberFormatException.
     */
    public static long getUserIdFromUri(Uri uri) {
        List<String> segs = uri.getPathSegments();
        String userId = segs.get(1);
        return Long.parseLong(userId);
    }

    /**
     * For userId 5, groupId 3 and msgId 42 the path ends people/5/messages/3/42.
     */
    public static Uri buildMessageUri(long userId, long groupId, long msgId, String bduss) {
        return PeopleUris.PEOPLE_URI
                .buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("messages")
                .appendPath(String.valueOf(groupId))
                .appendPath(String.valueOf(msgId))
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * /people/&lt;userId&gt;/messages/&lt;groupId&gt;?bduss=&lt;bduss&gt;
     */
    public static Uri buildMessagesUri(long userId, long groupId, String bduss) {
        return PeopleUris.PEOPLE_URI
                .buildUpon()
                .appendPath(String.valueOf(userId))                         // process current user
                .appendPath("messages")
                .appendPath(String.valueOf(groupId))                        // target group id
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * /people/&lt;userId&gt;/messages?bduss=&lt;bduss&gt;
     */
    public static Uri buildMessageListUri(long userId, String bduss) {
        // Every PeopleCategoryUris builder starts from this uri. A change here changes all category
        // uris.
        return PeopleUris.PEOPLE_URI
                .buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("messages")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * /people/&lt;userid&gt;/messages?bduss=&lt;bduss&gt;&amp;is_aggregation=&lt;isAggregation&gt;
     */
    public static Uri buildAggregatedMessagesUri(long userId, String bduss, boolean isAggregation) {
        // String.valueOf writes is_aggregation as the text true or false.
        return PeopleUris.PEOPLE_URI
                .buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("messages")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendQueryParameter("is_aggregation", String.valueOf(isAggregation))
                .build();
    }

    /**
     * No userId here: messages follows people directly.
     */
    public static Uri buildAllMessagesUri(String bduss) {
        return PeopleUris.PEOPLE_URI
                .buildUpon()
                .appendPath("messages")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * Here is_notify is appended before bduss, but buildMessageListUriWithoutNotify appends it
     * after; lookup by parameter name is not affected by that order.
     */
    public static Uri buildMessageUriWithoutNotify(long userId, long groupId, long msgId, String bduss) {
        return PeopleUris.PEOPLE_URI
                .buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("messages")
                .appendPath(String.valueOf(groupId))
                .appendPath(String.valueOf(msgId))
                .appendQueryParameter("is_notify", "false")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * Same path as buildMessagesUri, with is_notify=false added before bduss.
     */
    public static Uri buildMessagesUriWithoutNotify(long userId, long groupId, String bduss) {
        return PeopleUris.PEOPLE_URI
                .buildUpon()
                .appendPath(String.valueOf(userId))                         // process current user
                .appendPath("messages")
                .appendPath(String.valueOf(groupId))                        // target group id
                .appendQueryParameter("is_notify", "false")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    public static Uri buildMessageListUriWithoutNotify(long userId, String bduss) {
        return PeopleUris.PEOPLE_URI
                .buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("messages")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendQueryParameter("is_notify", "false")
                .build();
    }

    /**
     * /people/messages/last_time?bduss=&lt;bduss&gt;
     */
    public static Uri buildLastTimeUri(String bduss) {
        return PeopleUris.PEOPLE_URI
                .buildUpon()
                .appendPath("messages")
                .appendPath("last_time")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * /people/&lt;userId&gt;/messages/detail?bduss=&lt;bduss&gt;
     */
    public static Uri buildMessageDetailUri(long userId,  String bduss) {
        // detail sits in the segment where buildMessagesUri puts a numeric groupId, so for userId
        // 5 the path ends people/5/messages/detail.
        return PeopleUris.PEOPLE_URI
                .buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("messages")
                .appendPath("detail")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }
}
