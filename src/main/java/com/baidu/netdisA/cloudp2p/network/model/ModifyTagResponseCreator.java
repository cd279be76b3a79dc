/*
 * Unparcels ModifyTagResponse for Android: createFromParcel calls fromParcel, which builds the
 * object from the Parcel, and newArray calls newTypedArray.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ModifyTagResponseCreator implements Parcelable.Creator {
    public ModifyTagResponse fromParcel(Parcel source) {
        return new ModifyTagResponse(source);
    }

    public ModifyTagResponse[] newTypedArray(int size) {
        return new ModifyTagResponse[size];
    }

    /**
     * Declared to return Object because the Creator type is implemented raw, without a type
     * argument.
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
