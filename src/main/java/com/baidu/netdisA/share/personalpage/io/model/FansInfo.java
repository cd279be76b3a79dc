/*
 * Extends the shared user profile with a fan's name, uk, relation type and follow time. Gson
 * parses it, and components pass it to each other as a Parcelable.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 粉丝信息
 */
public class FansInfo extends BaseUserInfo {

    private static final String TAG = "FansInfo";

    @SerializedName("fans_uname")
    public String fansName;

    @SerializedName("fans_uk")
    public String uk;

    public int type;

    @SerializedName("follow_time")
    public long followTime;

    public FansInfo() {

    }

    public FansInfo(Parcel source) {
        // The base fields must be read first because writeToParcel calls super.writeToParcel
        // before writing the fan fields, and swapping either order would misread every value.
        super(source);
        this.fansName = source.readString();
        this.uk = source.readString();
        this.type = source.readInt();
        // followTime is a long, so it is read with readLong to match the writeLong in
        // writeToParcel.
        this.followTime = source.readLong();
    }

    /**
     * This CREATOR hides the one in BaseUserInfo, so a parcel unpacked as FansInfo is rebuilt with
     * the fan fields instead of stopping at the base ones.
     */
    public static final Parcelable.Creator<FansInfo> CREATOR = new Parcelable.Creator<FansInfo>() {
        @Override
        public FansInfo createFromParcel(Parcel source) {
            return new FansInfo(source);
        }

        @Override
        public FansInfo[] newArray(int size) {
            return new FansInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lists the fan fields first, then the inherited profile fields, in an order that differs from
     * the parcel layout.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FansInfo [fansName=");
        sb.append(fansName);
        sb.append(", uk=");
        sb.append(uk);
        sb.append(", avatarURL=");
        sb.append(avatarURL);
        sb.append(", intro=");
        sb.append(intro);
        sb.append(", type=");
        sb.append(type);
        sb.append(", userType=");
        sb.append(userType);
        sb.append(", isVIP=");
        sb.append(isVIP);
        sb.append(", followTime=");
        sb.append(followTime);
        sb.append(", followCount=");
        sb.append(followCount);
        sb.append(", fansCount=");
        sb.append(fansCount);
        sb.append(", pubshareCount=");
        sb.append(pubshareCount);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.fansName);
        dest.writeString(this.uk);
        dest.writeInt(this.type);
        dest.writeLong(this.followTime);
    }

}
