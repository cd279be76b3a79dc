/*
 * Restores PeopleCategoryInfoBean objects from a Parcel for Android, with createFromParcel and
 * newArray each forwarding to a typed helper in the same class.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PeopleCategoryInfoBeanCreator implements Parcelable.Creator {
    public PeopleCategoryInfoBean fromParcel(Parcel source) {
        return new PeopleCategoryInfoBean(source);
    }

    /**
     * The array comes back with size null elements; size zero is allowed and gives an empty array.
     */
    public PeopleCategoryInfoBean[] newTypedArray(int size) {
        return new PeopleCategoryInfoBean[size];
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
