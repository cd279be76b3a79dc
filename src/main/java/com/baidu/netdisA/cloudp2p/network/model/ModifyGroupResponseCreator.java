/*
 * Turns a Parcel back into a ModifyGroupResponse by handing it to that class's Parcel constructor;
 * newArray and createFromParcel only forward to the typed helpers.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ModifyGroupResponseCreator implements Parcelable.Creator {
    public ModifyGroupResponse fromParcel(Parcel source) {
        return new ModifyGroupResponse(source);
    }

    /**
     * A negative size throws NegativeArraySizeException; otherwise every element is null.
     */
    public ModifyGroupResponse[] newTypedArray(int size) {
        return new ModifyGroupResponse[size];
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
