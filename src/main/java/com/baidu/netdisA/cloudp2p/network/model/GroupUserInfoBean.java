/*
 * Describes one member of a group: role and card inside the group, account details, group id, join
 * time and member status, all mapped from JSON by Gson. The no-argument constructor leaves every
 * field at its default for Gson or manual filling. The Parcel constructor rebuilds a copy written
 * by writeToParcel.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 群成员信息
 * 
 */
public class GroupUserInfoBean implements Parcelable {

    // 角色
    @SerializedName("role")
    public String mRole;
    // 群名片
    @SerializedName("group_name_card")
    public String mGroupNameCard;
    
    // 账户信息
    // 用户ID
    @SerializedName("uk")
    public long mUK;

    // 用户名
    @SerializedName("uname")
    public String mUName;
    
    @SerializedName("third")
    public String mThird;

    // 昵称
    @SerializedName("nick_name")
    public String mNickName;

    // 简介
    @SerializedName("intro")
    public String mIntro;

    // 头像地址
    @SerializedName("avatar_url")
    public String mAvatarUrl;
    
    // 群id
    @SerializedName("gid")
    public long mGroupId;
    // 加入时间
    @SerializedName("ctime")
    public String mCTime;
    // 成员在本群的状态
    @SerializedName("status")
    public String mStatus;

    public GroupUserInfoBean() {
    };

    /**
     * Reading order must match writeToParcel field for field: group id, role, join time and status
     * first, then the account fields, the profile fields and finally the group card. This order
     * differs from the field declarations, so moving a line here without the matching write shifts
     * every later value.
     */
    public GroupUserInfoBean(Parcel in) {
        mGroupId = in.readLong();
        mRole = in.readString();
        mCTime = in.readString();
        mStatus = in.readString();

        mUK = in.readLong();
        mUName = in.readString();
        mThird = in.readString();

        mNickName = in.readString();
        mIntro = in.readString();
        mAvatarUrl = in.readString();

        mGroupNameCard = in.readString();
    }

    public static final Parcelable.Creator<GroupUserInfoBean> CREATOR = new GroupUserInfoBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGroupId);
        dest.writeString(mRole);
        dest.writeString(mCTime);
        dest.writeString(mStatus);

        dest.writeLong(mUK);
        dest.writeString(mUName);
        dest.writeString(mThird);

        dest.writeString(mNickName);
        dest.writeString(mIntro);
        dest.writeString(mAvatarUrl);

        dest.writeString(mGroupNameCard);
    }
}
