/*
 * Supplies MonthTypeFileInfoBean objects and arrays rebuilt from a Parcel, with every Creator
 * method a one-line forward to a typed helper.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MonthTypeFileInfoBeanCreator implements Parcelable.Creator {
    public MonthTypeFileInfoBean fromParcel(Parcel source) {
        return new MonthTypeFileInfoBean(source);
    }

    /**
     * Slots are null until filled; a zero size yields an empty array, a negative one throws.
     */
    public MonthTypeFileInfoBean[] newTypedArray(int size) {
        return new MonthTypeFileInfoBean[size];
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
