/*
 * Builds uris for local share rows under a localshare segment of CloudP2PContract.contentUri, and
 * for uploads under either PeopleUris.PEOPLE_URI or GroupUris.groupsBaseUri. Every builder adds
 * bduss as a query parameter, and the uploads builders add is_aggregation as well.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;

public class LocalShareUris {

    /**
     * &lt;content uri&gt;/localshare
     */
    static final Uri LOCAL_SHARE_URI = CloudP2PContract.contentUri.buildUpon()
            .appendPath("localshare")
            .build();

    /**
     * &lt;content uri&gt;/localshare?bduss=&lt;bduss&gt;
     */
    public static Uri buildLocalShareUri(String bduss) {
        // LOCAL_SHARE_URI is built once when the class loads; each builder copies it through
        // buildUpon, so the shared uri itself is never altered.
        return LOCAL_SHARE_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * /people/&lt;userid&gt;/uploads/&lt;peopleId&gt;?bduss=&lt;bduss&gt;&amp;is_aggregation=&lt;isAggregation&gt;
     */
    public static Uri buildUploadsUri(String bduss, long userId, long peopleId, boolean isAggregation) {
        // Rooted at PeopleUris.PEOPLE_URI, not LOCAL_SHARE_URI; for userId 5 and peopleId 9 the
        // path ends people/5/uploads/9.
        return PeopleUris.PEOPLE_URI.buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("uploads")
                .appendPath(String.valueOf(peopleId))
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendQueryParameter("is_aggregation", String.valueOf(isAggregation))
                .build();
    }

    /**
     * &lt;content uri&gt;/localshare?bduss=&lt;bduss&gt;&amp;is_notify=false
     */
    public static Uri buildLocalShareUriWithoutNotify(String bduss) {
        return LOCAL_SHARE_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendQueryParameter("is_notify", "false")
                .build();
    }

    public static Uri buildUploadsUriFromBase(String bduss, long userId, long groupId,
                                              boolean isAggregation) {
        // Same shape as buildUploadsUri but rooted at GroupUris.groupsBaseUri, with groupId in the
        // last path segment.
        return GroupUris.groupsBaseUri.buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("uploads")
                .appendPath(String.valueOf(groupId))
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendQueryParameter("is_aggregation", String.valueOf(isAggregation))
                .build();
    }

}
