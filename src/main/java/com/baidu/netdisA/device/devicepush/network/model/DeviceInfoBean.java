/*
 * Small device status record holding the inner IP, battery percent, network type and SSID. Gson
 * fills it from the keys iip, ba, net and ssid, and it can be passed in a Parcel.
 */
package com.baidu.netdisA.device.devicepush.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeviceInfoBean implements Parcelable {

    private static final String TAG = DeviceInfoBean.class.getSimpleName();

    @SerializedName("iip")
    public String ip;

    @SerializedName("ba")
    public int batteryPercent;

    /**
     * Uses the same numbers, 1 to 5, as the NET_TYPE constants in ConnectInfo, which maps the same
     * net key.
     */
    public interface NetworkType {
        int WIFI = 1;
        int WIRE = 2;
        int CUCC = 3;
        int CTCC = 4;
        int CMCC = 5;
    }

    @SerializedName("net")
    public int networkType;

    @SerializedName("ssid")
    public String ssid;

    public DeviceInfoBean() {

    }

    /**
     * The field order (string, int, int, string) must stay in step with writeToParcel.
     */
    public DeviceInfoBean(Parcel aParcel) {
        ip = aParcel.readString();
        batteryPercent = aParcel.readInt();
        networkType = aParcel.readInt();
        ssid = aParcel.readString();
    }

    public static final Creator<DeviceInfoBean> CREATOR = new Creator<DeviceInfoBean>() {
        @Override
        public DeviceInfoBean createFromParcel(Parcel aParcel) {
            return new DeviceInfoBean(aParcel);
        }

        @Override
        public DeviceInfoBean[] newArray(int aI) {
            return new DeviceInfoBean[aI];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel aParcel, int aI) {
        aParcel.writeString(ip);
        aParcel.writeInt(batteryPercent);
        aParcel.writeInt(networkType);
        aParcel.writeString(ssid);
    }

}
