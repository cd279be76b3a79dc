/*
 * Recreates SpecialCreateGroupResponse from Parcel data through its Parcel constructor and
 * supplies typed arrays, the Creator overrides forwarding to fromParcel and newTypedArray.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SpecialCreateGroupResponseCreator implements Parcelable.Creator {
    public SpecialCreateGroupResponse fromParcel(Parcel source) {
        return new SpecialCreateGroupResponse(source);
    }

    /**
     * The array's elements start null; size zero is allowed and negative sizes throw.
     */
    public SpecialCreateGroupResponse[] newTypedArray(int size) {
        return new SpecialCreateGroupResponse[size];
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
