/*
 * Lets Android unparcel DiffShareResponse values: one method rebuilds a single object, the other
 * sizes an empty array.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DiffShareResponseCreator implements Parcelable.Creator<DiffShareResponse> {
    @Override // android.os.Parcelable.Creator
    public DiffShareResponse createFromParcel(Parcel in) {
        return new DiffShareResponse(in);
    }

    @Override // android.os.Parcelable.Creator
    public DiffShareResponse[] newArray(int size) {
        // A size of zero yields an empty array; no elements are constructed.
        return new DiffShareResponse[size];
    }
}
