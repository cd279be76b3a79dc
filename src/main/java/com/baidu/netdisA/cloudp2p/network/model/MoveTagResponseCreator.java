/*
 * Rebuilds MoveTagResponse from a Parcel; the Creator overrides return Object and forward to
 * fromParcel and newTypedArray, which keep the concrete type.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MoveTagResponseCreator implements Parcelable.Creator {
    /**
     * Each call makes a new MoveTagResponse; no instance is cached here.
     */
    public MoveTagResponse fromParcel(Parcel source) {
        return new MoveTagResponse(source);
    }

    public MoveTagResponse[] newTypedArray(int size) {
        return new MoveTagResponse[size];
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
