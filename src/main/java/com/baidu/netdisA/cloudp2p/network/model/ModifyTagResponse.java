/*
 * Result of modifying a tag: the inherited error code and a long server timestamp, parceled as an
 * int followed by a long.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 修改标签返回类
 *
 */
public class ModifyTagResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = "ModifyTagNameResponse";

    // 服务器时间戳
    @SerializedName("timestamp")
    public long mTimeStamp;

    public ModifyTagResponse() {
    }

    /**
     * Reads in the same order and widths as writeToParcel writes: int errno, then long timestamp.
     */
    public ModifyTagResponse(Parcel in) {
        errno = in.readInt();
        mTimeStamp = in.readLong();
    }

    public static final Parcelable.Creator<ModifyTagResponse> CREATOR = new ModifyTagResponseCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeLong(mTimeStamp);
    }

    @Override
    public String toString() {
        return "ModifyTagNameResponse [errno=" + errno + ", timestamp=" + mTimeStamp + "]";
    }
}
