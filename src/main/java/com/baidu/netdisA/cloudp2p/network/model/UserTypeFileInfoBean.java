/*
 * Gson- and Parcel-mapped record of a sender's uk, uname and nickname plus a count; CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserTypeFileInfoBean implements Parcelable {
    private static final String TAG = "UserTypeFileInfoBean";

    @SerializedName("uk")
    public long mFromUk;

    @SerializedName("uname")
    public String mFromName;

    @SerializedName("nickname")
    public String mNickName;

    @SerializedName("count")
    public long mCount;

    public static final Creator<UserTypeFileInfoBean> CREATOR = new UserTypeFileInfoBeanCreator();

    /**
     * Reads long, string, string, long, matching the order writeToParcel writes, so a field added
     * to one method must be added at the same position in the other.
     */
    public UserTypeFileInfoBean(final Parcel in) {
        mFromUk = in.readLong();
        mFromName = in.readString();
        mNickName = in.readString();
        mCount = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(mFromUk);
        dest.writeString(mFromName);
        dest.writeString(mNickName);
        dest.writeLong(mCount);
    }
}
