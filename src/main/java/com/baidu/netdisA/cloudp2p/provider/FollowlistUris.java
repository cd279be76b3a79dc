package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class FollowlistUris implements BaseColumns, CloudP2PContract.FollowlistColumns {
    /**
     * follow and allfollow are sibling segments under the people uri. Both carry the encoded
     * bduss.
     */
    public static Uri followUri(String bduss) {
        return PeopleUris.PEOPLE_URI
            .buildUpon()
            .appendPath("follow")
            .appendQueryParameter("bduss", Uri.encode(bduss))
            .build();
    }

    public static Uri allFollowUri(String bduss) {
        return PeopleUris.PEOPLE_URI
            .buildUpon()
            .appendPath("allfollow")
            .appendQueryParameter("bduss", Uri.encode(bduss))
            .build();
    }

}
