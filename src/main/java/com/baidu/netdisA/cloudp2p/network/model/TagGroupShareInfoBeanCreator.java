/*
 * Rebuilds TagGroupShareInfoBean from a Parcel by calling the bean's Parcel constructor, and
 * allocates TagGroupShareInfoBean arrays on request.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TagGroupShareInfoBeanCreator implements Parcelable.Creator {
    public TagGroupShareInfoBean fromParcel(Parcel source) {
        return new TagGroupShareInfoBean(source);
    }

    /**
     * Elements start null; a negative size throws NegativeArraySizeException.
     */
    public TagGroupShareInfoBean[] newTypedArray(int size) {
        return new TagGroupShareInfoBean[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
}
