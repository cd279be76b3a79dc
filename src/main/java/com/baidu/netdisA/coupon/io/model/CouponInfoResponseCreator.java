/*
 * Parcelable creator for CouponInfoResponse that delegates to its Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.baidu.netdisA.coupon.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CouponInfoResponseCreator implements Parcelable.Creator<CouponInfoResponse> {

    @Override
    public CouponInfoResponse createFromParcel(Parcel source) {
        return new CouponInfoResponse(source);
    }

    @Override
    public CouponInfoResponse[] newArray(int size) {
        return new CouponInfoResponse[size];
    }
}
