/*
 * Parcelable creator that rebuilds a CouponInfoBean through its Parcel constructor and allocates
 * typed arrays of the requested size.
 */
package com.baidu.netdisA.coupon.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CouponInfoBeanCreator implements Parcelable.Creator<CouponInfoBean> {

    @Override
    public CouponInfoBean createFromParcel(Parcel source) {
        return new CouponInfoBean(source);
    }

    @Override
    public CouponInfoBean[] newArray(int size) {
        return new CouponInfoBean[size];
    }
}
