/*
 * Describes one hot user as Gson parses it from the hot user list, adding uk, name, type and
 * follow time to the inherited BaseUserInfo fields. Parcelling is layered as in FollowInfo.
 * writeToParcel lets the superclass write first and then appends these four fields. The Parcel
 * constructor hands the Parcel to the superclass before reading the four fields back in that
 * order.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Class 热门用户信息
 * @see com.baidu.netdisA.share.personalpage.io.model.GetHotUserListResponse
 */
public class HotUserInfo extends BaseUserInfo {

    private static final String TAG = "HotUserInfo";

    public static final Parcelable.Creator<HotUserInfo> CREATOR = new Parcelable.Creator<HotUserInfo>() {
        @Override
        public HotUserInfo createFromParcel(Parcel source) {
            return new HotUserInfo(source);
        }

        @Override
        public HotUserInfo[] newArray(int size) {
            return new HotUserInfo[size];
        }
    };

    /**
     * Bound here to the JSON key "hot_uk", whereas FollowInfo binds its uk to "follow_uk".
     */
    @SerializedName("hot_uk")
    public String uk;

    @SerializedName("hot_uname")
    public String hotName;

    public int type;

    @SerializedName("follow_time")
    public long followTime;

    public HotUserInfo() {
    }

    /**
     * The read order hotName, uk, type, followTime must match writeToParcel exactly. Swapping the
     * two string reads would silently exchange the name and the uk.
     */
    public HotUserInfo(Parcel in) {
        super(in);
        this.hotName = in.readString();
        this.uk = in.readString();
        this.type = in.readInt();
        this.followTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "HotUserInfo [hotName=" + hotName + ", uk=" + uk + ", type="
                + type + ", followTime=" + followTime + ", intro=" + intro
                + ", avatarURL=" + avatarURL + ", isVIP=" + isVIP
                + ", userType=" + userType + ", fansCount=" + fansCount
                + ", followCount=" + followCount + ", pubshareCount="
                + pubshareCount + "]";
    }

    /**
     * 实现Parcelable接口必须要实现的方法 Parcel序列化写入过程
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.hotName);
        dest.writeString(this.uk);
        dest.writeInt(this.type);
        dest.writeLong(this.followTime);
    }
}
