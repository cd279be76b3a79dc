/*
 * Reply to closing a data line. It adds a status int to the shared response fields and can be
 * passed through a Parcel.
 */
package com.baidu.netdisA.device.devicepush.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PCDataLineDisconnectResponse extends DeviceResponse implements Parcelable{
    /**
     * Starts at 0, and stays 0 when the JSON has no status key.
     */
    @SerializedName("status")
    public int mStatus = 0;

    public PCDataLineDisconnectResponse() {
    }

    /**
     * Reads the long request id before the status int, the order writeToParcel uses. The error
     * fields are not carried.
     */
    public PCDataLineDisconnectResponse(Parcel aParcel){
        requestId = aParcel.readLong();
        mStatus = aParcel.readInt();
    }

    public static final Parcelable.Creator<PCDataLineDisconnectResponse> CREATOR = new Parcelable.Creator<PCDataLineDisconnectResponse>() {
        @Override
        public PCDataLineDisconnectResponse createFromParcel(Parcel aParcel) {
            return new PCDataLineDisconnectResponse(aParcel);
        }

        @Override
        public PCDataLineDisconnectResponse[] newArray(int aI) {
            return new PCDataLineDisconnectResponse[aI];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel aParcel, int aI) {
        aParcel.writeLong(requestId);
        aParcel.writeInt(mStatus);
    }
}
