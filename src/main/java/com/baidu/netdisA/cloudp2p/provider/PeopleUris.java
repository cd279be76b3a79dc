/*
 * Defines PEOPLE_URI, the people segment on CloudP2PContract.contentUri that the other uri classes
 * here build on. Also builds uris for one person, for the whole list and for fixed sub-resources,
 * each with bduss as a query parameter. isPeopleUri tests whether a uri's path starts at people.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

public class PeopleUris implements BaseColumns, CloudP2PContract.PeopleColumns {

    /**
     * &lt;content uri&gt;/people
     */
    static final Uri PEOPLE_URI = CloudP2PContract.contentUri.buildUpon()
            .appendPath("people")
            .build();

    /**
     * /people/&lt;userid&gt;?bduss=&lt;bduss&gt;
     */
    public static Uri buildPersonUri(long userId, String bduss) {
        return PEOPLE_URI.buildUpon()
                .appendPath(String.valueOf(userId))
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * /people?bduss=&lt;bduss&gt;&amp;is_notify=false
     */
    public static Uri buildPeopleListUri(String bduss) {
        // Unlike the other builders here, this one always adds is_notify=false.
        return PEOPLE_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendQueryParameter("is_notify", "false")
                .build();
    }

    /**
     * Returns true only when the first path segment is exactly people. The size check makes an
     * empty path return false instead of throwing from get(0). Query parameters and later segments
     * are not examined.
     */
    public static boolean isPeopleUri(final Uri uri) {
        List<String> segs = uri.getPathSegments();
        return segs.size() >= 1
                && "people".equals(segs.get(0));
    }

    /**
     * /people/extendinfos?bduss=&lt;bduss&gt;
     */
    public static Uri buildExtendInfosUri(String bduss) {
        // extendinfos takes the segment where buildPersonUri puts the userId; blacklist, recommend
        // and newfollow below do the same.
        return PEOPLE_URI.buildUpon()
                .appendPath("extendinfos")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * /people/blacklist?bduss=&lt;bduss&gt;
     */
    public static Uri buildBlacklistUri(String bduss) {
        return PEOPLE_URI.buildUpon()
                .appendPath("blacklist")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * /people/recommend?bduss=&lt;bduss&gt;
     */
    public static Uri buildRecommendUri(String bduss) {
        return PEOPLE_URI.buildUpon()
                .appendPath("recommend")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * /people/newfollow?bduss=&lt;bduss&gt;
     */
    public static Uri buildNewFollowUri(String bduss) {
        return PEOPLE_URI.buildUpon()
                .appendPath("newfollow")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }
}
