/*
 * Maps a group-creation reply from JSON through Gson, using the keys in each @SerializedName. It
 * is also Parcelable, so it can be passed between Android components. errno and mRequestId come
 * from CloudP2PResponse. isExceedMemberLimit and needVcode classify errno against two fixed codes.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two
 * must always be changed together.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CreateGroupResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = "CreateGroupResponse";

    @SerializedName("gid")
    public long mGroupId;

    @SerializedName("groupname")
    public String mGroupName;

    @SerializedName("failed_list")
    public ArrayList<UserBrief> failedUsers;

    @SerializedName("membercount")
    public int mMemberCount;

    @SerializedName("timestamp")
    public long mTimeStamp;

    @SerializedName("img")
    public String mImg;

    @SerializedName("vcode")
    public String mVCode;

    @SerializedName("raw_ans")
    public String mRawAns;

    @SerializedName("errno_captcha")
    public int mErrNoCaptcha;

    private static final int EXCEED_MEMBERLIMIT = -60;

    private static final int NEED_VCODE = -19;

    public CreateGroupResponse() {
    }

    /**
     * Reads ten values in writeToParcel's order: errno, request id, group id, name, member count,
     * timestamp, image, vcode, raw answer, then captcha errno. Moving any one of them misaligns
     * every value read after it.
     */
    public CreateGroupResponse(Parcel in) {
        errno = in.readInt();
        mRequestId = in.readLong();
        mGroupId = in.readLong();
        mGroupName = in.readString();
        mMemberCount = in.readInt();
        mTimeStamp = in.readLong();
        mImg = in.readString();
        mVCode = in.readString();
        mRawAns = in.readString();
        mErrNoCaptcha = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True only when errno equals -60; any other code, including 0, returns false.
     */
    public boolean isExceedMemberLimit() {
        return errno == EXCEED_MEMBERLIMIT;
    }

    /**
     * True only when errno equals -19.
     */
    public boolean needVcode() {
        return errno == NEED_VCODE;
    }

    @Override
    public String toString() {
        return "CreateGroupResponse [errno=" + errno + ", group_id=" + mGroupId + ", timestamp="
                + mTimeStamp + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeLong(mRequestId);
        dest.writeLong(mGroupId);
        dest.writeString(mGroupName);
        dest.writeInt(mMemberCount);
        dest.writeLong(mTimeStamp);
        dest.writeString(mImg);
        dest.writeString(mVCode);
        dest.writeString(mRawAns);
        dest.writeInt(mErrNoCaptcha);
    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR field by name to recreate
     * instances, so it must stay public, static and final.
     */
    public static final Parcelable.Creator<CreateGroupResponse> CREATOR = new CreateGroupResponseCreator();
}
