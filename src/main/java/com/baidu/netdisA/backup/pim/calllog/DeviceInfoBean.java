/*
 * Describes a device entry whose fields map to JSON keys through Gson's @SerializedName. It is
 * Parcelable so that queryStatus's receiver can read a list of entries from the result Bundle. The
 * Parcel constructor and writeToParcel must keep the same order: three strings (device id, model,
 * name) followed by the count int.
 */
package com.baidu.netdisA.backup.pim.calllog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 终端设备信息实体。
 */
public class DeviceInfoBean implements Parcelable {
    private static final String TAG = "DeviceInfoBean";

    @SerializedName("devuid")
    private String mDeviceId; // 终端的唯一id
    @SerializedName("mobModel")
    private String mMobModel; // 终端的型号
    @SerializedName("devname")
    private String mDeviceName; // 终端的名称
    @SerializedName("allCallCnt")
    private int mAllCount; // 通话记录的总数

    public DeviceInfoBean() {
    }

    public DeviceInfoBean(Parcel in) {
        mDeviceId = in.readString();
        mMobModel = in.readString();
        mDeviceName = in.readString();
        mAllCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取通话记录的总数。
     */
    public int getAllCount() {
        return mAllCount;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getMobModel() {
        return mMobModel;
    }

    public void setAllCount(int mAllCount) {
        this.mAllCount = mAllCount;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public void setMobModel(String mMobModel) {
        this.mMobModel = mMobModel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeString(mMobModel);
        dest.writeString(mDeviceName);
        dest.writeInt(mAllCount);
    }

    /**
     * The creator class is not shown here; unparceling depends on it calling the Parcel
     * constructor.
     */
    public final static Creator<DeviceInfoBean> CREATOR = new DeviceInfoBeanCreator();
}
