/*
 * Describes a device's current connection as Gson fills it from short JSON keys such as po, lo and
 * nat, and carries it through Parcels as part of a bound device record. writeToParcel and the
 * Parcel constructor walk the same eleven fields in the same order. Groups of named int constants
 * sit beside the fields, and only PO_ONLINE is read in this file, by isPhysicalOnline.
 */
package com.baidu.netdisA.device.devicepush.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConnectInfo implements Parcelable {

    private static final String TAG = "ConnectInfo";

    public static final int PO_OFFLINE = 0;
    public static final int PO_ONLINE = 1;

    public static final int NAT_FULL_CONE_NAT = 0; //完全锥形nat，随便一个端口就可
    public static final int NAT_RESTRICTED_CONE_NAT = 1; // 受限的锥形nat，IP受限
    public static final int NAT_PORT_RESTRICTED_CONE_NAT = 2; //端口受限的锥形nat
    public static final int NAT_SYMMETRIC_NAT = 3; //对称型nat，锥形nat知道报文的源IP地址和端口后，对于后续的任何外网ip和端口都可以建立关联

    /**
     * The values 1, 2 and 4 each occupy a separate bit, so they can be ORed together without
     * clashing.
     */
    public static final int CLOUD_PUSH = 1;
    public static final int DEVICE_TRANSMISSION = 2;
    public static final int FORGET_PHONE = 4;

    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_LINE = 2;
    public static final int NET_TYPE_UNICOM = 3;
    public static final int NET_TYPE_TELECOM = 4;
    public static final int NET_TYPE_CHINA_MOBILE = 5;

    @SerializedName("time")
    public long mLastActiveTime;

    @SerializedName("po")
    public int mPhysicalOnline;

    @SerializedName("lo")
    public int mLogicOnline;

    @SerializedName("oip")
    public String mOuterIp;

    @SerializedName("iip")
    public String mInnerIp;

    @SerializedName("nat")
    public int mNatType;

    @SerializedName("ba")
    public int mBattery;

    @SerializedName("net")
    public int mNetworkType;

    @SerializedName("ssid")
    public String mSSID;

    @SerializedName("si")
    public int mSignalStrength;

    @SerializedName("channel_id")
    public String mPushChannelId;

    /**
     * Reads the eleven fields in writeToParcel's order: a long, two ints, two strings, three ints,
     * a string, an int, then a string. Changing a type or position on one side only shifts every
     * later value.
     */
    public ConnectInfo(Parcel aParcel) {
        mLastActiveTime = aParcel.readLong();
        mPhysicalOnline = aParcel.readInt();
        mLogicOnline = aParcel.readInt();
        mOuterIp = aParcel.readString();
        mInnerIp = aParcel.readString();
        mNatType = aParcel.readInt();
        mBattery = aParcel.readInt();
        mNetworkType = aParcel.readInt();
        mSSID = aParcel.readString();
        mSignalStrength = aParcel.readInt();
        mPushChannelId = aParcel.readString();
    }

    public static final Creator<ConnectInfo> CREATOR = new Creator<ConnectInfo>() {
        @Override
        public ConnectInfo createFromParcel(Parcel aParcel) {
            return new ConnectInfo(aParcel);
        }

        @Override
        public ConnectInfo[] newArray(int aI) {
            return new ConnectInfo[aI];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel aParcel, int aI) {
        aParcel.writeLong(mLastActiveTime);
        aParcel.writeInt(mPhysicalOnline);
        aParcel.writeInt(mLogicOnline);
        aParcel.writeString(mOuterIp);
        aParcel.writeString(mInnerIp);
        aParcel.writeInt(mNatType);
        aParcel.writeInt(mBattery);
        aParcel.writeInt(mNetworkType);
        aParcel.writeString(mSSID);
        aParcel.writeInt(mSignalStrength);
        aParcel.writeString(mPushChannelId);
    }

    /**
     * Only the exact value PO_ONLINE (1) counts as online. PO_OFFLINE and any other value give
     * false, and the separate lo field is not consulted.
     */
    public boolean isPhysicalOnline() {
        return PO_ONLINE == mPhysicalOnline;
    }

}
