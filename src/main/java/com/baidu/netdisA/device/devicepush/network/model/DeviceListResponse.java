/*
 * Reply holding the list of bound devices on top of the shared request id and error fields. It can
 * be passed through a Parcel.
 */
package com.baidu.netdisA.device.devicepush.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeviceListResponse extends DeviceResponse implements Parcelable {

    private static final String TAG = DeviceListResponse.class.getSimpleName();

    @SerializedName("device_list")
    public ArrayList<BoundDeviceInfoBean> mDeviceList;

    public DeviceListResponse() {
    }

    public DeviceListResponse(Parcel aParcel){
        requestId = aParcel.readLong();
        // writeList stores each BoundDeviceInfoBean as a Parcelable. readArrayList looks up each
        // element's CREATOR through the given class loader to rebuild it.
        mDeviceList = aParcel.readArrayList(getClass().getClassLoader());
    }

    public static final Creator<DeviceListResponse> CREATOR = new Creator<DeviceListResponse>() {
        @Override
        public DeviceListResponse createFromParcel(Parcel aParcel) {
            return new DeviceListResponse(aParcel);
        }

        @Override
        public DeviceListResponse[] newArray(int aI) {
            return new DeviceListResponse[aI];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel aParcel, int aI) {
        // errorCode and errorMsg are not written, so a copy read back has them as 0 and null.
        aParcel.writeLong(requestId);
        aParcel.writeList(mDeviceList);
    }

}
