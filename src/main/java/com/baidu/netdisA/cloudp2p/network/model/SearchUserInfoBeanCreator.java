/*
 * Rebuilds SearchUserInfoBean from a Parcel for Android, with the Object-returning Creator
 * overrides forwarding to fromParcel and newTypedArray.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchUserInfoBeanCreator implements Parcelable.Creator {
    public SearchUserInfoBean fromParcel(Parcel source) {
        return new SearchUserInfoBean(source);
    }

    public SearchUserInfoBean[] newTypedArray(int size) {
        return new SearchUserInfoBean[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    /**
     * The forwarded array is a real SearchUserInfoBean[], so callers may cast it to that type.
     */
    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
}
