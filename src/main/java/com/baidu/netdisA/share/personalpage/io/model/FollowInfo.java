/*
 * Describes one followed user as Gson parses it from a follow list, adding four fields to the
 * inherited BaseUserInfo ones. It is Parcelable through the base class. writeToParcel lets the
 * superclass write first and then appends name, uk, type and time. The Parcel constructor passes
 * the Parcel to the superclass before reading those four back in the same order.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Class 用户信息
 *
 * @see com.baidu.netdisA.share.personalpage.io.model.GetFollowListResponse
 * @see com.baidu.netdisA.share.personalpage.io.model.GetFansListResponse
 */
public class FollowInfo extends BaseUserInfo {

    private static final String TAG = "FollowInfo";

    public static final Parcelable.Creator<FollowInfo> CREATOR = new Parcelable.Creator<FollowInfo>() {
        @Override
        public FollowInfo createFromParcel(Parcel in) {
            return new FollowInfo(in);
        }

        @Override
        public FollowInfo[] newArray(int size) {
            return new FollowInfo[size];
        }
    };

    @SerializedName("follow_uk")
    public String uk;

    @SerializedName("follow_uname")
    public String followName;

    /**
     * Has no SerializedName, so Gson matches it to the JSON key "type" under its default naming.
     */
    public int type;

    @SerializedName("follow_time")
    public long followTime;

    public FollowInfo() {
    }

    /**
     * super(in) must run first because writeToParcel writes the base fields before followName.
     * Reading uk before followName here would swap the two strings.
     */
    public FollowInfo(Parcel in) {
        super(in);
        this.followName = in.readString();
        this.uk         = in.readString();
        this.type       = in.readInt();
        this.followTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "FollowInfo [followName=" + followName + ", uk=" + uk
                + ", type=" + type + ", followTime=" + followTime
                + ", intro=" + intro + ", avatarURL=" + avatarURL
                + ", isVIP=" + isVIP + ", userType=" + userType
                + ", fansCount=" + fansCount + ", followCount=" + followCount
                + ", pubshareCount=" + pubshareCount + "]";
    }

    /**
     * 实现Parcelable接口必须要实现的方法 Parcel序列化写入过程
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.followName);
        dest.writeString(this.uk);
        dest.writeInt(this.type);
        dest.writeLong(this.followTime);
    }
}
