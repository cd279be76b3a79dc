/*
 * Recreates RelationDiffResponse objects and arrays from Parcel data, each Creator method
 * forwarding to a helper that keeps the RelationDiffResponse type.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RelationDiffResponseCreator implements Parcelable.Creator {
    public RelationDiffResponse fromParcel(Parcel source) {
        return new RelationDiffResponse(source);
    }

    public RelationDiffResponse[] newTypedArray(int size) {
        return new RelationDiffResponse[size];
    }

    /**
     * Object is the declared return because the Creator interface is used raw here.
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
