/*
 * Builds provider URIs for album-operation rows, nested under the feed URI, so paths read
 * feed/album_operation or feed/album_operation/{id}.
 */
package com.baidu.netdisA.share.personalpage.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class AlbumOperationUri implements BaseColumns, PersonalPageContract.AlbumOperationColumn {
    public static Uri contentUri = FeedUri.contentUri.buildUpon()
            .appendPath("album_operation").build();

    static Uri buildItemUri(long id) {
        return contentUri.buildUpon().
                appendPath(String.valueOf(id))
                .build();
    }
}
