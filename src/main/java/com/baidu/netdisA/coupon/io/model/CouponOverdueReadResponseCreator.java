/*
 * Parcelable creator for CouponOverdueReadResponse: createFromParcel delegates to the Parcel
 * constructor, and newArray allocates an empty array of the given size.
 */
package com.baidu.netdisA.coupon.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CouponOverdueReadResponseCreator implements Parcelable.Creator<CouponOverdueReadResponse> {

    @Override
    public CouponOverdueReadResponse createFromParcel(Parcel source) {
        return new CouponOverdueReadResponse(source);
    }

    @Override
    public CouponOverdueReadResponse[] newArray(int size) {
        return new CouponOverdueReadResponse[size];
    }
}
