/*
 * Result of inviting users into a group. On top of the inherited error code it carries a server
 * timestamp and a join link, and it can be passed as a Parcel.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 邀请群用户返回类
 * 
 */
public class InviteUserIntoGroupResponse extends CloudP2PResponse implements Parcelable {
    private static final String TAG = InviteUserIntoGroupResponse.class.getSimpleName();

    // 服务器时间戳
    @SerializedName("timestamp")
    public int mTimeStamp;
    
    // 加群链接
    @SerializedName("link")
    public String mLink;

    public InviteUserIntoGroupResponse() {}

    /**
     * Fields are read as errno, timestamp, link and then request id, the same order writeToParcel
     * writes them, so the inherited errno and mRequestId travel too.
     */
    public InviteUserIntoGroupResponse(Parcel in) {
        errno = in.readInt();
        mTimeStamp = in.readInt();
        mLink = in.readString();
        mRequestId = in.readLong();
    }

    public static final Parcelable.Creator<InviteUserIntoGroupResponse> CREATOR = new InviteUserIntoGroupResponseCreator();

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
        dest.writeString(mLink);
        dest.writeLong(mRequestId);
    }

    /**
     * Builds a one-line summary with the request id in parentheses and the link last.
     */
    @Override
    public String toString() {
        return "InviteUserIntoGroupResponse [errno=" + errno + ", timestamp=" + mTimeStamp + ",(" + mRequestId +") mLink:" + mLink + "]";
    }

}
