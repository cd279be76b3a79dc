/*
 * Builds the resident tip table URI for one account. NoticeProvider accepts requests on it only
 * when the encoded bduss matches the current account.
 */
package com.baidu.netdisA.account.overduestorage;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 常驻提醒
 */

public class ResidentTipUris implements BaseColumns {

    public static Uri buildUri(String bduss) {
        return NoticeContract.CONTENT_URI.buildUpon().appendPath("resident_tips")
                .appendQueryParameter(NoticeContract.QUERY_PARAMETER_CURRENT_ACCOUNT, Uri.encode(bduss))
                .build();
    }
}
