/*
 * Recreates MakeGroupResponse instances and arrays from a Parcel for Android's Parcelable
 * machinery, delegating each raw Creator call to a typed method.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MakeGroupResponseCreator implements Parcelable.Creator {
    public MakeGroupResponse fromParcel(Parcel source) {
        return new MakeGroupResponse(source);
    }

    /**
     * Returns size null slots for the caller to fill; size 0 gives an empty array.
     */
    public MakeGroupResponse[] newTypedArray(int size) {
        return new MakeGroupResponse[size];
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
