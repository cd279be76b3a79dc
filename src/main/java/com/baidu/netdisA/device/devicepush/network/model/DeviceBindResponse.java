/*
 * Holds the bind reply as a Parcelable, so it can be put into a Bundle or Intent; writeToParcel
 * and the Parcel constructor move the single requestId long.
 */
package com.baidu.netdisA.device.devicepush.network.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply to binding a device (device?method=bind): only the common fields. Like the other replies,
 * only requestId is parcelled.
 */
public class DeviceBindResponse extends DeviceResponse implements Parcelable {

    public DeviceBindResponse() {
    }

    public DeviceBindResponse(Parcel aParcel) {
        // Reads the long in the same position where writeToParcel wrote it; any added field must
        // be written and read in the same order.
        requestId = aParcel.readLong();
    }

    public static final Creator<DeviceBindResponse> CREATOR = new Creator<DeviceBindResponse>() {
        @Override
        public DeviceBindResponse createFromParcel(Parcel aParcel) {
            return new DeviceBindResponse(aParcel);
        }

        @Override
        public DeviceBindResponse[] newArray(int aI) {
            return new DeviceBindResponse[aI];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel aParcel, int aI) {
        aParcel.writeLong(requestId);
    }
}
