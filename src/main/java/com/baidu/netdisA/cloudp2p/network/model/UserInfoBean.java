/*
 * Holds one user as Gson maps it from JSON keys, and moves it into three other forms: a Parcel,
 * through the constructor and writeToParcel, a database Cursor row through createFromCursor, and a
 * CloudUserInfoBean through toCloudUserInfoBean. The derived checks read the raw fields: getName
 * picks the best name to display, isFollow and isBlack compare their flags with 1, and
 * isFromContacts combines the parsed follow source with the type string.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisA.account.model.CloudUserInfoBean;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.google.gson.annotations.SerializedName;

public class UserInfoBean implements Parcelable {
    /**
     * FOLLOW_NORMAL is what getFollowSource returns for a null or empty source. The three
     * constants equal to 1 are each compared against a different field (follow flag, black flag,
     * parsed source), so changing one does not affect the others.
     */
    private static final int FOLLOW_NORMAL = 0;
    private static final int IS_FOLLOW = 1;
    private static final int IS_BLACK = 1;
    private static final int FOLLOW_CONTACTS = 1;
    private static final String TAG = "UserInfoBean";
    /**
     * These are the mType values matched by the type checks; equals is called on the constant, so
     * a null mType just yields false.
     */
    private static final String TYPE_PHONE = "phone";
    private static final String TYPE_MAIL = "mail";
    private static final String TYPE_CONTACTS = "contacts";
    private static final String TYPE_UNAME = "uname";

    @SerializedName("uk")
    public long mUK;

    @SerializedName("uname")
    public String mUName;

    @SerializedName("nick_name")
    public String mNickName;

    @SerializedName("display_name")
    public String mDisplayName;

    @SerializedName("priority_name")
    public String mPriorityName;

    @SerializedName("intro")
    public String mIntro;

    @SerializedName("remark")
    public String mRemark;

    @SerializedName("avatar_url")
    public String mAvatarUrl;

    @SerializedName("follow_flag")
    public int mFollowFlag;

    @SerializedName("black_flag")
    public int mBlackFlag;

    @SerializedName("follow_source")
    public String mFollowSource;

    @SerializedName("third")
    public String mThird;

    @SerializedName("securemobil")
    public String mSecureMobil;

    @SerializedName("secureemail")
    public String mSecureEmail;

    @SerializedName("type")
    public String mType;

    @SerializedName("wangpan_user")
    public int mWanpanUser;

    @SerializedName("input")
    public String mInput;

    public static final Creator<UserInfoBean> CREATOR = new UserInfoBeanCreator();

    public UserInfoBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: one long, seven strings, two ints, five
     * strings, one int, one string. A new field must go in at the same position in both methods.
     */
    public UserInfoBean(final Parcel in) {
        mUK = in.readLong();
        mUName = in.readString();
        mNickName = in.readString();
        mDisplayName = in.readString();
        mPriorityName = in.readString();
        mIntro = in.readString();
        mRemark = in.readString();
        mAvatarUrl = in.readString();
        mFollowFlag = in.readInt();
        mBlackFlag = in.readInt();
        mFollowSource = in.readString();
        mThird = in.readString();
        mSecureMobil = in.readString();
        mSecureEmail = in.readString();
        mType = in.readString();
        mWanpanUser = in.readInt();
        mInput = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(mUK);
        dest.writeString(mUName);
        dest.writeString(mNickName);
        dest.writeString(mDisplayName);
        dest.writeString(mPriorityName);
        dest.writeString(mIntro);
        dest.writeString(mRemark);
        dest.writeString(mAvatarUrl);
        dest.writeInt(mFollowFlag);
        dest.writeInt(mBlackFlag);
        dest.writeString(mFollowSource);
        dest.writeString(mThird);
        dest.writeString(mSecureMobil);
        dest.writeString(mSecureEmail);
        dest.writeString(mType);
        dest.writeInt(mWanpanUser);
        dest.writeString(mInput);
    }

    public boolean isMailType() {
        return TYPE_MAIL.equals(mType);
    }

    public boolean isPhoneType() {
        return TYPE_PHONE.equals(mType);
    }

    public boolean isContactsType() {
        return TYPE_CONTACTS.equals(mType);
    }

    /**
     * Falls back from remark to nick name to uname. TextUtils.isEmpty treats null and "" alike, so
     * a remark of "" with the nick "Tom" returns "Tom", and uname is returned even when it is
     * null.
     */
    public String getName() {
        if (!TextUtils.isEmpty(mRemark)) {
            return mRemark;
        } else if (!TextUtils.isEmpty(mNickName)) {
            return mNickName;
        }

        return mUName;
    }

    public String getUName() {
        return mUName;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getRemark() {
        return mRemark;
    }

    public boolean isFollow() {
        return mFollowFlag == IS_FOLLOW;
    }

    public boolean isBlack() {
        return mBlackFlag == IS_BLACK;
    }

    /**
     * 转换source（服务端返回的是string）为int
     */
    public int getFollowSource() {
        // A null or empty source counts as normal (0). Any other text goes to Integer.parseInt,
        // which throws NumberFormatException for a non-numeric value such as "web".
        if (TextUtils.isEmpty(mFollowSource)) {
            return FOLLOW_NORMAL;
        }

        return Integer.parseInt(mFollowSource);
    }

    public boolean isFromContacts() {
        // The parsed source is checked first, so a source of "1" returns true without reading
        // mType; a type of phone, mail or contacts returns true whatever the source is.
        return getFollowSource() == FOLLOW_CONTACTS || isPhoneType() || isMailType() || isContactsType();
    }

    /**
     * Column names differ from the JSON keys (is_follow, is_blacklist, mobile, email, source).
     * Display name, priority name, intro, type, wangpan_user and input are not read and keep their
     * current values.
     */
    public void createFromCursor(final Cursor c) {
        // When CursorUtils.hasRow is false, nothing is assigned and the bean stays unchanged.
        if (CursorUtils.hasRow(c)) {
            mUK = c.getLong(c.getColumnIndex("uk"));
            mUName = c.getString(c.getColumnIndex("uname"));
            mNickName = c.getString(c.getColumnIndex("nick_name"));
            mRemark = c.getString(c.getColumnIndex("remark"));
            mAvatarUrl = c.getString(c.getColumnIndex("avatar_url"));
            mFollowFlag = c.getInt(c.getColumnIndex("is_follow"));
            mBlackFlag = c.getInt(c.getColumnIndex("is_blacklist"));
            mThird = c.getString(c.getColumnIndex("third"));
            mSecureMobil = c.getString(c.getColumnIndex("mobile"));
            mSecureEmail = c.getString(c.getColumnIndex("email"));
            mFollowSource = c.getString(c.getColumnIndex("source"));
        }
    }

    /**
     * Copies all seventeen fields one to one into a new CloudUserInfoBean; the strings are shared
     * references, which String's immutability makes harmless.
     */
    public CloudUserInfoBean toCloudUserInfoBean() {
        CloudUserInfoBean user = new CloudUserInfoBean();
        user.mUK = mUK;
        user.mUName = mUName;
        user.mNickName = mNickName;
        user.mDisplayName = mDisplayName;
        user.mPriorityName = mPriorityName;
        user.mIntro = mIntro;
        user.mRemark = mRemark;
        user.mAvatarUrl = mAvatarUrl;
        user.mFollowFlag = mFollowFlag;
        user.mBlackFlag = mBlackFlag;
        user.mFollowSource = mFollowSource;
        user.mThird = mThird;
        user.mSecureMobil = mSecureMobil;
        user.mSecureEmail = mSecureEmail;
        user.mType = mType;
        user.mWanpanUser = mWanpanUser;
        user.mInput = mInput;

        return user;
    }
}
