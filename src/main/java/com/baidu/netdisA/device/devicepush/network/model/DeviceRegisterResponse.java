/*
 * Reply to registering a device. It holds the id, token and register code the server returns, plus
 * the shared response fields, and it can be sent through a Parcel.
 */
package com.baidu.netdisA.device.devicepush.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeviceRegisterResponse extends DeviceResponse implements Parcelable {

    private static final String TAG = DeviceRegisterResponse.class.getSimpleName();

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("device_token")
    public String deviceToken;

    @SerializedName("register_code")
    public String registerCode;

    public DeviceRegisterResponse() {
    }

    /**
     * Reads requestId, then the three strings in writeToParcel's order. errorCode and errorMsg are
     * not part of the Parcel.
     */
    public DeviceRegisterResponse(Parcel aParcel) {
        requestId = aParcel.readLong();
        deviceId = aParcel.readString();
        deviceToken = aParcel.readString();
        registerCode = aParcel.readString();
    }

    public static final Creator<DeviceRegisterResponse> CREATOR = new Creator<DeviceRegisterResponse>() {
        @Override
        public DeviceRegisterResponse createFromParcel(Parcel aParcel) {
            return new DeviceRegisterResponse(aParcel);
        }

        @Override
        public DeviceRegisterResponse[] newArray(int aI) {
            return new DeviceRegisterResponse[aI];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel aParcel, int aI) {
        // This order must stay matched with the Parcel constructor whenever fields change.
        aParcel.writeLong(requestId);
        aParcel.writeString(deviceId);
        aParcel.writeString(deviceToken);
        aParcel.writeString(registerCode);
    }

}
