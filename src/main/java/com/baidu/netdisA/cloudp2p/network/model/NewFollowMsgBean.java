/*
 * Describes a new follower notice: message id, the follower's account and profile fields, follow
 * flag, status, two time values and mThird, all filled by Gson from JSON. It parcels as a fixed
 * sequence of longs, strings and ints, which the Parcel constructor must read back in the same
 * order.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 新的粉丝数据类
 * 
 */
public class NewFollowMsgBean implements Parcelable {
    @SuppressWarnings("unused")
    private static final String TAG = NewFollowMsgBean.class.getSimpleName();

    // 消息id
    @SerializedName("msg_id")
    public long mMsgId;

    // 用户ID
    @SerializedName("uk")
    public long mUk;

    // 用户名
    @SerializedName("uname")
    public String mUName;

    // 头像
    @SerializedName("avatar_url")
    public String mAvatarUrl;

    // 昵称
    @SerializedName("nick_name")
    public String mNickName;

    // 备注
    @SerializedName("remark")
    public String mRemark;

    // 简介
    @SerializedName("intro")
    public String mIntro;

    // 关注标记
    @SerializedName("follow_flag")
    public int mFollowFlag;

    // 状态
    @SerializedName("status")
    public int mStatus;

    @SerializedName("mtime")
    public long mMTime;

    @SerializedName("ctime")
    public long mCTime;

    @SerializedName("third")
    public int mThird;

    /**
     * Order is two longs (message id, uk), five strings (uname, avatar, nickname, remark, intro),
     * two ints (follow flag, status), two longs (mtime, ctime) and one int (mThird), matching
     * writeToParcel. Changing a type here, say readInt for mMTime, would misread every later
     * field.
     */
    public NewFollowMsgBean(Parcel in) {
        mMsgId = in.readLong();
        mUk = in.readLong();
        mUName = in.readString();
        mAvatarUrl = in.readString();
        mNickName = in.readString();
        mRemark = in.readString();
        mIntro = in.readString();
        mFollowFlag = in.readInt();
        mStatus = in.readInt();
        mMTime = in.readLong();
        mCTime = in.readLong();
        mThird = in.readInt();
    }

    public static final Parcelable.Creator<NewFollowMsgBean> CREATOR = new NewFollowMsgBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mMsgId);
        dest.writeLong(mUk);
        dest.writeString(mUName);
        dest.writeString(mAvatarUrl);
        dest.writeString(mNickName);
        dest.writeString(mRemark);
        dest.writeString(mIntro);
        dest.writeInt(mFollowFlag);
        dest.writeInt(mStatus);
        dest.writeLong(mMTime);
        dest.writeLong(mCTime);
        dest.writeInt(mThird);
    }
}
