/*
 * Builds files uris by appending userId, optional people segments and files to
 * GroupUris.groupsBaseUri, with bduss as a query parameter. Two more builders add a files segment
 * to any uri the caller passes in.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;

/**
 * File uris rooted at GroupUris.groupsBaseUri. UserFileUris builds the same shape under the
 * people uri.
 */
public class FileUris {

    /**
     * &lt;groups uri&gt;/&lt;userid&gt;/files?bduss=&lt;bduss&gt;
     */
    public static Uri buildFilesUri(long userId, String bduss) {
        return GroupUris.groupsBaseUri.buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("files")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * &lt;groups uri&gt;/&lt;userid&gt;/people/&lt;peopleId&gt;/files?bduss=&lt;bduss&gt;
     */
    public static Uri buildPeopleFilesUri(long userId, String bduss, long peopleId) {
        return GroupUris.groupsBaseUri.buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("people")
                .appendPath(String.valueOf(peopleId))
                .appendPath("files")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * &lt;groups uri&gt;/&lt;userid&gt;/files?bduss=&lt;bduss&gt;&amp;is_aggregation=&lt;isAggregation&gt;
     */
    public static Uri buildAggregatedFilesUri(long userId, String bduss, boolean isAggregation) {
        // String.valueOf turns isAggregation into the text true or false, not 1 or 0, and the
        // parameter follows bduss in the query.
        return GroupUris.groupsBaseUri.buildUpon()
                .appendPath(String.valueOf(userId))
                .appendPath("files")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendQueryParameter("is_aggregation", String.valueOf(isAggregation))
                .build();
    }

    /**
     * Keeps the path and query of uri and puts files after the last path segment, so
     * .../people/5?bduss=x becomes .../people/5/files?bduss=x.
     */
    public static Uri buildFilesUriFromUri(Uri uri) {
        return uri.buildUpon()
                .appendPath("files")
                .build();
    }

    /**
     * Gives the same result as buildFilesUriFromUri: base is copied by buildUpon and only a files
     * segment is added.
     */
    public static Uri buildFilesUriFromBase(Uri base) {
        return base.buildUpon()
                .appendPath("files")
                .build();
    }

}
