/*
 * Recreates TagPageInfoBean from Parcel data and provides TagPageInfoBean arrays, forwarding the
 * raw Creator calls to typed helpers.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TagPageInfoBeanCreator implements Parcelable.Creator {
    public TagPageInfoBean fromParcel(Parcel source) {
        return new TagPageInfoBean(source);
    }

    /**
     * Returns size null elements; zero gives an empty array.
     */
    public TagPageInfoBean[] newTypedArray(int size) {
        return new TagPageInfoBean[size];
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
