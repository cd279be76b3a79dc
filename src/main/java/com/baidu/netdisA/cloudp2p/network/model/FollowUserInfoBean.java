/*
 * Gson model for one followed user's profile: uk, several names, intro, avatar, remark, follow
 * source and the third key. It is Parcelable as nine values. The Parcel sequence starts with mUK
 * and then follows an order different from the declarations. Any added field must therefore be
 * placed at the same position in both writeToParcel and the Parcel constructor.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FollowUserInfoBean implements Parcelable{

    private static final String TAG = "FollowUserInfoBean";

    @SerializedName("avatar_url")
    public String mAvatarUrl;
    
    @SerializedName("display_name")
    public String mDisplayName;
    
    @SerializedName("follow_source")
    public String mFollowSource;
    
    @SerializedName("intro")
    public String mIntro;
    
    @SerializedName("nick_name")
    public String mNickName;
    
    @SerializedName("priority_name")
    public String mPriorityName;
    
    @SerializedName("remark")
    public String mRemark;
    
    @SerializedName("third")
    public String mThird;
    
    @SerializedName("uk")
    public long mUK;
    
    @SerializedName("uname")
    public String mUName;
    
    public FollowUserInfoBean() {
    }
    
    /**
     * Reads uk, uname, third, nick name, intro, avatar url, remark, follow source and display
     * name, mirroring writeToParcel exactly. A mismatch would shift every later string into the
     * wrong field.
     */
    public FollowUserInfoBean(Parcel in) {
        mUK = in.readLong();
        mUName = in.readString();
        mThird = in.readString();
        mNickName = in.readString();
        mIntro = in.readString();
        mAvatarUrl = in.readString();
        mRemark = in.readString();
        mFollowSource = in.readString();
        mDisplayName = in.readString();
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
        dest.writeString(mNickName);
        dest.writeString(mIntro);
        dest.writeString(mAvatarUrl);
        dest.writeString(mRemark);
        dest.writeString(mFollowSource);
        dest.writeString(mDisplayName);
    }

    public static final Parcelable.Creator<FollowUserInfoBean> CREATOR = new FollowUserInfoBeanCreator();
    
}
