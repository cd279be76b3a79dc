/*
 * Describes one user entry with a uk, names, avatar, intro, remark and a follow flag, filled by
 * Gson from the listed JSON keys and passed through a Parcel. The no-argument constructor leaves
 * every field at its Java default, for Gson or manual filling. The Parcel constructor restores
 * fields in the exact order writeToParcel emits them: a long, five strings, an int, then one more
 * string.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RecommandInfoBean implements Parcelable {

    private static final String TAG = RecommandInfoBean.class
            .getSimpleName();
    
    @SerializedName("uk")
    public long mUK;
    
    @SerializedName("uname")
    public String mUName;
    
    @SerializedName("third")
    public String mThird;

    @SerializedName("avatar_url")
    public String mAvatarUrl;
    
    @SerializedName("nick_name")
    public String mNickName;

    @SerializedName("intro")
    public String mIntro;
    
    @SerializedName("follow_flag")
    public int mFollowFlag;

    @SerializedName("remark")
    public String mRemark;

    // Parcelable CREATOR
    public static final Parcelable.Creator<RecommandInfoBean> CREATOR = new RecommandInfoBeanCreator();

    public RecommandInfoBean() {

    }
    
    public RecommandInfoBean(Parcel source) {
        mUK = source.readLong();
        mUName = source.readString();
        mThird = source.readString();
        mAvatarUrl = source.readString();
        mNickName = source.readString();
        mIntro = source.readString();
        // The follow flag sits between the string fields, so the int must be read here; swapping
        // it with the next readString would shift every later value.
        mFollowFlag = source.readInt();
        mRemark = source.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mUK);
        dest.writeString(mUName);
        dest.writeString(mThird);
        dest.writeString(mAvatarUrl);
        dest.writeString(mNickName);
        dest.writeString(mIntro);
        dest.writeInt(mFollowFlag);
        dest.writeString(mRemark);
    }

}
