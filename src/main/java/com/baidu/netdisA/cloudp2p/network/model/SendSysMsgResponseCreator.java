/*
 * Recreates SendSysMsgResponse from a Parcel and provides typed arrays of it, the Creator
 * overrides being one-line forwards.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SendSysMsgResponseCreator implements Parcelable.Creator {
    public SendSysMsgResponse fromParcel(Parcel source) {
        return new SendSysMsgResponse(source);
    }

    public SendSysMsgResponse[] newTypedArray(int size) {
        return new SendSysMsgResponse[size];
    }

    /**
     * Declared as Object because Parcelable.Creator is implemented without a type argument; the
     * value is a SendSysMsgResponse.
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
