/*
 * Unparcels SendMsgShareResponse for Android: createFromParcel calls fromParcel, which constructs
 * the response from the Parcel, and newArray calls newTypedArray.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SendMsgShareResponseCreator implements Parcelable.Creator {
    public SendMsgShareResponse fromParcel(Parcel source) {
        return new SendMsgShareResponse(source);
    }

    /**
     * All size elements start null; a negative size throws NegativeArraySizeException.
     */
    public SendMsgShareResponse[] newTypedArray(int size) {
        return new SendMsgShareResponse[size];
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
