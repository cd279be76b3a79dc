package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class DownloadUris implements BaseColumns, CloudP2PContract.DownloadsColumns {
    private final static Uri downloadsBaseUri = CloudP2PContract.contentUri
            .buildUpon().appendPath("downloads").build();

    public static Uri downloadsUri(String bduss) {
        return downloadsBaseUri
                .buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
