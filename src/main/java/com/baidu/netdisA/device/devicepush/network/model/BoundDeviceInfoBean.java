/*
 * Holds one bound device's record as Gson fills it from the JSON keys in the annotations, and lets
 * it travel in an Android Parcel. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them: eight strings, two ints, the int array, then the nested ConnectInfo.
 * Callers read the fields through getters and two derived checks. canReceivePublish scans the
 * capacity codes, and isOnline tests the online flag.
 */
package com.baidu.netdisA.device.devicepush.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BoundDeviceInfoBean implements Parcelable {

    private static final String TAG = BoundDeviceInfoBean.class.getSimpleName();

    /**
     * Capacity code that canReceivePublish looks for in the device_capacity array.
     */
    public static final int RECEIVE_PUBLISH_CAPACITY = 1;

    @SerializedName("device_id")
    private String mDeviceId;

    @SerializedName("device_type")
    private String mDeviceType;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("ctime")
    private String mCTime;

    @SerializedName("mtime")
    private String mMTime;

    @SerializedName("is_auth")
    private String mIsAuth;

    @SerializedName("device_desc")
    private String mDeviceDesc;

    @SerializedName("device_category")
    private String mDeviceCategory;

    @SerializedName("has_access_token")
    private int mHasAccessToken;

    @SerializedName("is_online")
    private int mIsOnline;

    @SerializedName("device_capacity")
    private int[] mDeviceCapacity;

    /**
     * Nested connection details. Unlike the other fields it is public, and it is written as a
     * nested Parcelable rather than field by field.
     */
    @SerializedName("connect_info")
    public ConnectInfo mConnectInfo;

    public BoundDeviceInfoBean() {

    }

    /**
     * A Parcel has no field names, so this read order must match writeToParcel exactly. Swapping
     * two reads of the same type silently swaps their values, and a mismatched type shifts every
     * later read.
     */
    public BoundDeviceInfoBean(Parcel aParcel) {
        mDeviceId = aParcel.readString();
        mDeviceType = aParcel.readString();
        mStatus = aParcel.readString();
        mCTime = aParcel.readString();
        mMTime = aParcel.readString();
        mIsAuth = aParcel.readString();
        mDeviceDesc = aParcel.readString();
        mDeviceCategory = aParcel.readString();
        mHasAccessToken = aParcel.readInt();
        mIsOnline = aParcel.readInt();
        // createIntArray reads the length-prefixed array that writeIntArray wrote.
        mDeviceCapacity = aParcel.createIntArray();
        // Passing ConnectInfo's class loader lets the nested object be rebuilt through its own
        // CREATOR.
        mConnectInfo = aParcel.readParcelable(ConnectInfo.class.getClassLoader());
    }

    public static final Creator<BoundDeviceInfoBean> CREATOR = new Creator<BoundDeviceInfoBean>() {
        @Override
        public BoundDeviceInfoBean createFromParcel(Parcel aParcel) {
            return new BoundDeviceInfoBean(aParcel);
        }

        @Override
        public BoundDeviceInfoBean[] newArray(int aI) {
            return new BoundDeviceInfoBean[aI];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCTime() {
        return mCTime;
    }

    /**
     * Linear scan that stops at the first match. For example, capacities [2, 1] return true on the
     * second element, and [2, 4] return false. The array must be set, because the loop reads its
     * length first.
     */
    public boolean canReceivePublish() {
        boolean result = false;
        for (int i = 0; i < mDeviceCapacity.length; i++) {
            if (mDeviceCapacity[i] == RECEIVE_PUBLISH_CAPACITY) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Serializes the raw capacity codes with a fresh Gson instance, so [1, 2] becomes the string
     * "[1,2]".
     */
    public String getCapacity() {
        Gson gson = new Gson();
        return gson.toJson(mDeviceCapacity);
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public String getDeviceDesc() {
        return mDeviceDesc;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public int getHasAccessToken() {
        return mHasAccessToken;
    }

    public String getIsAuth() {
        return mIsAuth;
    }

    public int getIsOnline() {
        return mIsOnline;
    }

    public String getMTime() {
        return mMTime;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * Writes in the same order the Parcel constructor reads. A new field must go into both methods
     * at the same position.
     */
    @Override
    public void writeToParcel(Parcel aParcel, int aI) {
        aParcel.writeString(mDeviceId);
        aParcel.writeString(mDeviceType);
        aParcel.writeString(mStatus);
        aParcel.writeString(mCTime);
        aParcel.writeString(mMTime);
        aParcel.writeString(mIsAuth);
        aParcel.writeString(mDeviceDesc);
        aParcel.writeString(mDeviceCategory);
        aParcel.writeInt(mHasAccessToken);
        aParcel.writeInt(mIsOnline);
        aParcel.writeIntArray(mDeviceCapacity);
        aParcel.writeParcelable(mConnectInfo, aI);
    }

    // is_online uses 0 for an online device
    public boolean isOnline() {
        return mIsOnline == 0;
    }

}
