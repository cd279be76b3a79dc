/*
 * Builds files uris under PeopleUris.PEOPLE_URI for one user, with bduss as a query parameter and
 * optionally is_aggregation; FileUris builds the same shapes under GroupUris.groupsBaseUri.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;

public class UserFileUris {

    /**
     * Uri:/people/&lt;userid&gt;/files?bduss=&lt;bduss&gt;
     */
    public static Uri buildFilesUri(long userId, String bduss) {
        return PeopleUris.PEOPLE_URI.buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("files")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * Uri:/people/&lt;userid&gt;/files?bduss=&lt;bduss&gt;&amp;is_aggregation=&lt;isAggregiation&gt;
     */
    public static Uri buildAggregatedFilesUri(long userId, String bduss, boolean isAggregiation) {
        // Same path as buildFilesUri; is_aggregation follows bduss as the text true or false.
        return PeopleUris.PEOPLE_URI.buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("files")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendQueryParameter("is_aggregation", String.valueOf(isAggregiation))
                .build();
    }

}
