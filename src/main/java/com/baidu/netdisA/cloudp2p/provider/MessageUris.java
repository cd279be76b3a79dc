/*
 * Builds content URIs under GroupUris.groupsBaseUri for group messages and last messages, each
 * carrying an encoded bduss query parameter.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class MessageUris implements BaseColumns,
        CloudP2PContract.GroupsLastMessagesColumns, CloudP2PContract.MessagesColumns {

    public static Uri buildMessagesUri(final String bduss) {
        return GroupUris.groupsBaseUri.buildUpon().appendPath("messages")
                .appendQueryParameter("bduss",
                        Uri.encode(bduss)).build();
    }

    /**
     * Differs from buildMessagesUri only in its lastmessages path segment.
     */
    public static Uri buildLastMessagesUri(final String bduss) {
        return GroupUris.groupsBaseUri.buildUpon().appendPath("lastmessages")
                .appendQueryParameter("bduss",
                        Uri.encode(bduss)).build();
    }
}
