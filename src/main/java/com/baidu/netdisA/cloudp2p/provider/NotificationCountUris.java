/*
 * Builds the notification counts uri: a notification_counts segment on
 * CloudP2PContract.contentUri, made once in a private constant, with bduss added as a query
 * parameter on each call.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class NotificationCountUris implements BaseColumns, CloudP2PContract.NotificationCountsColumns {

    private static final Uri NOTIFICATION_COUNTS_URI = CloudP2PContract.contentUri.buildUpon()
            .appendPath("notification_counts")
            .build();

    public static Uri buildNotificationCountsUri(String bduss) {
        return NOTIFICATION_COUNTS_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

}
