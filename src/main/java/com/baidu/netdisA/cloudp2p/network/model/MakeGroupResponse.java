/*
 * Result of creating a group: the inherited error code plus a server timestamp, exposed through
 * getTimestamp. It is parceled as two ints in that order.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 创建群组返回类
 * 
 */
public class MakeGroupResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = MakeGroupResponse.class.getSimpleName();

    // 服务器时间戳
    @SerializedName("timestamp")
    public int mTimeStamp;

    public MakeGroupResponse() {
    }

    /**
     * Must read errno and then the timestamp, matching writeToParcel. Both are ints, so a mismatch
     * would not fail but would silently swap the values.
     */
    public MakeGroupResponse(Parcel in) {
        errno = in.readInt();
        mTimeStamp = in.readInt();
    }

    public static final Parcelable.Creator<MakeGroupResponse> CREATOR = new MakeGroupResponseCreator();

    public int getTimestamp() {
        return mTimeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeInt(mTimeStamp);
    }

    @Override
    public String toString() {
        return "MakeGroupResponse [errno=" + errno + ", timestamp=" + mTimeStamp + "]";
    }
}
