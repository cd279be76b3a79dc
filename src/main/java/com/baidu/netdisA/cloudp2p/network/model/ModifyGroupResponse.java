/*
 * Result of changing member rights in a group. It holds a server timestamp and the list of users
 * the change failed for, which Gson fills from failed_list.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 群组修改用户权限相关返回类
 * 
 * 
 */
public class ModifyGroupResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = "AddGroupUserResponse";

    // 服务器时间戳
    @SerializedName("timestamp")
    public long mTimeStamp;
    
    /**
     * 修改失败的用户列表*/
    @SerializedName("failed_list")
    public ArrayList<UserBrief> failedUsers;

    public ModifyGroupResponse() {
    }

    /**
     * The timestamp is a long here, so it is read with readLong after the int errno, matching
     * writeToParcel. Reading it as an int would misalign the data.
     */
    public ModifyGroupResponse(Parcel in) {
        errno = in.readInt();
        mTimeStamp = in.readLong();
    }

    public static final Parcelable.Creator<ModifyGroupResponse> CREATOR = new ModifyGroupResponseCreator();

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
        return "AddGroupUserResponse [errno=" + errno + ", timestamp=" + mTimeStamp + "]";
    }
}
