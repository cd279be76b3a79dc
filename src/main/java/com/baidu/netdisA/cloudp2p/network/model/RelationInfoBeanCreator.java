/*
 * Turns a Parcel into a RelationInfoBean through the bean's Parcel constructor and supplies
 * RelationInfoBean arrays on request.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RelationInfoBeanCreator implements Parcelable.Creator {
    public RelationInfoBean fromParcel(Parcel source) {
        return new RelationInfoBean(source);
    }

    /**
     * The returned array holds size nulls; zero gives an empty array and a negative value throws.
     */
    public RelationInfoBean[] newTypedArray(int size) {
        return new RelationInfoBean[size];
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
