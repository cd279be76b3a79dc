/*
 * Parcelable holder for a cloud user's profile (id, names, intro, avatar, follow and blacklist
 * flags, contact fields), so it can be passed between Android components. The Parcel constructor
 * and writeToParcel must read and write the same fields in the same order. CREATOR rebuilds
 * instances through that constructor.
 */
package com.baidu.netdisA.account.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudUserInfoBean implements Parcelable {

    public long mUK;
    public String mUName;
    public String mNickName; //昵称
    public String mDisplayName; //显示名称
    public String mPriorityName; //优先显示的名字
    public String mIntro; //个人简介
    public String mRemark; //别名
    public String mAvatarUrl; //用户头像
    public int mFollowFlag; //关注标记,0:还未关注过此人,1:已关注此人
    public int mBlackFlag; //黑名单标志，0:不存在黑名单中，1:在黑名单中
    public String mFollowSource; //关注的来源
    public String mThird;
    public String mSecureMobil; //保密手机号
    public String mSecureEmail; //保密邮箱
    public String mType;
    public int mWanpanUser;
    public String mInput;

    public CloudUserInfoBean() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them: a long, then strings, two ints,
     * more strings, an int and a last string. Adding, removing or reordering a field here without
     * the matching change there shifts every later read onto the wrong value.
     */
    public CloudUserInfoBean(Parcel parcel) {
        mUK = parcel.readLong();
        mUName = parcel.readString();
        mNickName = parcel.readString();
        mDisplayName = parcel.readString();
        mPriorityName = parcel.readString();
        mIntro = parcel.readString();
        mRemark = parcel.readString();
        mAvatarUrl = parcel.readString();
        mFollowFlag = parcel.readInt();
        mBlackFlag = parcel.readInt();
        mFollowSource = parcel.readString();
        mThird = parcel.readString();
        mSecureMobil = parcel.readString();
        mSecureEmail = parcel.readString();
        mType = parcel.readString();
        mWanpanUser = parcel.readInt();
        mInput = parcel.readString();
    }

    /**
     * Android finds this through the public static field named CREATOR, so renaming it breaks
     * unparcelling.
     */
    public static final Parcelable.Creator<CloudUserInfoBean> CREATOR = new Parcelable.Creator<CloudUserInfoBean>() {

        @Override
        public CloudUserInfoBean createFromParcel(Parcel parcel) {
            return new CloudUserInfoBean(parcel);
        }

        @Override
        public CloudUserInfoBean[] newArray(int i) {
            return new CloudUserInfoBean[i];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mUK);
        parcel.writeString(mUName);
        parcel.writeString(mNickName);
        parcel.writeString(mDisplayName);
        parcel.writeString(mPriorityName);
        parcel.writeString(mIntro);
        parcel.writeString(mRemark);
        parcel.writeString(mAvatarUrl);
        parcel.writeInt(mFollowFlag);
        parcel.writeInt(mBlackFlag);
        parcel.writeString(mFollowSource);
        parcel.writeString(mThird);
        parcel.writeString(mSecureMobil);
        parcel.writeString(mSecureEmail);
        parcel.writeString(mType);
        parcel.writeInt(mWanpanUser);
        parcel.writeString(mInput);
    }
}
