/*
 * Result of joining a group, holding a server timestamp next to the inherited error code. It
 * parcels as two ints, errno then timestamp.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 加入聊群返回类
 *
 */
public class JoinGroupResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = JoinGroupResponse.class.getSimpleName();

    // 服务器时间戳
    @SerializedName("timestamp")
    public int mTimeStamp;

    public JoinGroupResponse() {}

    /**
     * Reads errno before the timestamp to mirror writeToParcel. Swapping the two reads would put
     * the timestamp into errno.
     */
    public JoinGroupResponse(Parcel in) {
        errno = in.readInt();
        mTimeStamp = in.readInt();
    }

    public static final Parcelable.Creator<JoinGroupResponse> CREATOR = new JoinGroupResponseCreator();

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
        return "JoinGroupResponse [errno=" + errno + ", timestamp=" + mTimeStamp + ",(" + mRequestId +")]";
    }
}
