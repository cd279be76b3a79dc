/*
 * Reconstructs PageInfoBean from a Parcel by calling its Parcel constructor, and makes
 * PageInfoBean arrays when Android asks through newArray.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PageInfoBeanCreator implements Parcelable.Creator {
    public PageInfoBean fromParcel(Parcel source) {
        return new PageInfoBean(source);
    }

    public PageInfoBean[] newTypedArray(int size) {
        return new PageInfoBean[size];
    }

    /**
     * Returns Object since Parcelable.Creator is implemented here without a type argument.
     */
    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
}
