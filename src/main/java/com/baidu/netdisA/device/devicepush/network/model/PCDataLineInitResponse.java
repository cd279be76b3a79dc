/*
 * Reply to opening a data line. A connection id and a status int join the shared response fields,
 * and the object can travel in a Parcel.
 */
package com.baidu.netdisA.device.devicepush.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PCDataLineInitResponse extends DeviceResponse implements Parcelable {

    private static final String TAG = PCDataLineInitResponse.class.getSimpleName();

    @SerializedName("connect_id")
    public long mConnectionId;

    /**
     * Starts at 0, and keeps that value when the JSON lacks a status key.
     */
    @SerializedName("status")
    public int mStatus = 0;

    public PCDataLineInitResponse() {
    }

    /**
     * Reads two longs then an int, the same order writeToParcel uses. errorCode and errorMsg are
     * not carried and stay 0 and null.
     */
    public PCDataLineInitResponse(Parcel aParcel){
        requestId = aParcel.readLong();
        mConnectionId = aParcel.readLong();
        mStatus = aParcel.readInt();
    }

    public static final Parcelable.Creator<PCDataLineInitResponse> CREATOR = new Parcelable.Creator<PCDataLineInitResponse>() {
        @Override
        public PCDataLineInitResponse createFromParcel(Parcel aParcel) {
            return new PCDataLineInitResponse(aParcel);
        }

        @Override
        public PCDataLineInitResponse[] newArray(int aI) {
            return new PCDataLineInitResponse[aI];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel aParcel, int aI) {
        aParcel.writeLong(requestId);
        aParcel.writeLong(mConnectionId);
        aParcel.writeInt(mStatus);
    }
}
