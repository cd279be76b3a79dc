/*
 * Builds the cursors uri for one user under PeopleUris.PEOPLE_URI, with bduss encoded by
 * Uri.encode and added as a query parameter; for userId 5 the path ends people/5/cursors.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;

public class CursorUris implements CloudP2PContract.CursorColumns {

    /**
     * /people/&lt;userid&gt;/cursors?bduss=&lt;bduss&gt;
     */
    public static Uri buildCursorsUri(long userId, String bduss) {
        return PeopleUris.PEOPLE_URI.buildUpon()
            .appendPath(String.valueOf(userId))
            .appendPath("cursors")
            .appendQueryParameter("bduss", Uri.encode(bduss))
            .build();
    }

}
