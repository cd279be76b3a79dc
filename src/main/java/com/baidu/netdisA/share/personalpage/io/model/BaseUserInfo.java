/*
 * Carries the profile fields shared by user listings, such as avatar, intro, VIP flag and follower
 * counts. Gson fills them, and components pass the object to each other as a Parcelable. FansInfo
 * extends this class and writes its own fields after these, so this class's parcel order is the
 * prefix the subclass relies on.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户基本信息
 */
public class BaseUserInfo implements Parcelable {

    private static final String TAG = "BaseUserInfo";

    @SerializedName("avatar_url")
    public String avatarURL;

    public String intro;

    @SerializedName("is_vip")
    public int isVIP;

    @SerializedName("user_type")
    public int userType;

    @SerializedName("fans_count")
    public int fansCount;

    @SerializedName("follow_count")
    public int followCount;

    @SerializedName("pubshare_count")
    public int pubshareCount;

    public static final Parcelable.Creator<BaseUserInfo> CREATOR = new Parcelable.Creator<BaseUserInfo>() {

        public BaseUserInfo createFromParcel(Parcel source) {
            return new BaseUserInfo(source);
        }

        public BaseUserInfo[] newArray(int size) {
            return new BaseUserInfo[size];
        }

    };

    public BaseUserInfo() {

    }

    public BaseUserInfo(Parcel source) {
        // intro is read before avatarURL, unlike the declaration order, and this must stay matched
        // with writeToParcel, which uses the same order.
        this.intro = source.readString();
        this.avatarURL = source.readString();
        this.isVIP = source.readInt();
        this.userType = source.readInt();
        this.fansCount = source.readInt();
        this.followCount = source.readInt();
        this.pubshareCount = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.intro);
        dest.writeString(this.avatarURL);
        dest.writeInt(this.isVIP);
        dest.writeInt(this.userType);
        // fansCount, followCount and pubshareCount are the last values written, so a subclass's
        // fields start right after them.
        dest.writeInt(fansCount);
        dest.writeInt(followCount);
        dest.writeInt(pubshareCount);
    }

}
