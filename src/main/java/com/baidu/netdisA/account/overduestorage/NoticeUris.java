/*
 * Builds the overdue notice table URI for one account, carrying the encoded bduss that
 * NoticeProvider compares with the current account.
 */
package com.baidu.netdisA.account.overduestorage;

import android.net.Uri;

/**
 * 逾期提醒
 */

public class NoticeUris implements NoticeColumns {

    public static Uri buildUri(String bduss) {
        return NoticeContract.CONTENT_URI.buildUpon().appendPath("notice")
                .appendQueryParameter(NoticeContract.QUERY_PARAMETER_CURRENT_ACCOUNT, Uri.encode(bduss))
                .build();
    }
}
