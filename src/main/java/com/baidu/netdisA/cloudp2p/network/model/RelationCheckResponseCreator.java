/*
 * Lets Android recreate RelationCheckResponse from a Parcel: createFromParcel defers to
 * fromParcel, which invokes the response's Parcel constructor, and newArray defers to
 * newTypedArray.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RelationCheckResponseCreator implements Parcelable.Creator {
    public RelationCheckResponse fromParcel(Parcel source) {
        return new RelationCheckResponse(source);
    }

    /**
     * Elements start null; a negative size throws NegativeArraySizeException.
     */
    public RelationCheckResponse[] newTypedArray(int size) {
        return new RelationCheckResponse[size];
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
