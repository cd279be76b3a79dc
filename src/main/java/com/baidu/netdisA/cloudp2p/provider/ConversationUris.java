package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 *
 * This class provides a set of API to create an uri.
 *
 * The current uri supports
 * <ul>
 * <li>create the uri for the conversations</li>
 * <li>create the uri for the drafts</li>
 * <li>create the uri for the time of loading the detail</li>
 * </ul>
 *
 */
public class ConversationUris implements BaseColumns, CloudP2PContract.ConversationsColumns,
        CloudP2PContract.ConversationDetailsColumns,
        CloudP2PContract.DraftsColumns {
    final static Uri conversationsBaseUri = CloudP2PContract.contentUri
            .buildUpon().appendPath("conversations").build();

    /**
     * Creates the conversation uri.
     *
     * @param bduss The user's bduss.
     *
     * @return The conversations uri.
     */
    public static Uri conversationsUri(String bduss) {
        // bduss is encoded here and again by appendQueryParameter. CloudP2PContract.getBduss
        // decodes once more so the value reads back unchanged.
        return conversationsBaseUri
                .buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * Creates the draft uri.
     *
     * @return The drafts uri of the given thread.
     */
    public static Uri draftsUri(String bduss, long threadId) {
        // Paths appended after the query keep the bduss parameter, e.g.
        // conversations/drafts/42?bduss=...
        return conversationsUri(bduss).buildUpon()
                .appendPath("drafts").appendPath(String.valueOf(threadId)).build();
    }

    /**
     * Creates the uri of the time of loading the detail.
     */
    public static Uri loadDetailTimeUri(String bduss, long threadId) {
        return conversationsUri(bduss).buildUpon().appendPath("loaddetailtime")
                .appendPath(String.valueOf(threadId)).build();
    }
}
