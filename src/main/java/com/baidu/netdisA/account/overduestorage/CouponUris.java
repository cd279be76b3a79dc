/*
 * Builds the coupon table URI for one account, carrying the encoded bduss that NoticeProvider
 * checks against the logged-in account.
 */
package com.baidu.netdisA.account.overduestorage;

import android.net.Uri;

/**
 * 优惠券
 */

public class CouponUris implements CouponColumns {

    public static Uri buildUri(String bduss) {
        return NoticeContract.CONTENT_URI.buildUpon().appendPath("coupon")
                .appendQueryParameter(NoticeContract.QUERY_PARAMETER_CURRENT_ACCOUNT, Uri.encode(bduss))
                .build();
    }
}
