/*
 * Carries the result of a follow request. Gson fills the captcha and image fields from JSON,
 * isFollowAlready and needVcode classify errno, and the Parcel constructor and writeToParcel copy
 * seven fields, inherited ones included, in one fixed order.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddFollowResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = "AddFollowResponse";

    public static final Creator<AddFollowResponse> CREATOR = new AddFollowResponseCreator();

    private static final int NEED_VCODE = -19;

    /**
     * 验证码对应的ID
     */
    @SerializedName("vcode")
    public String mVCode;
    
    @SerializedName("img")
    public String mImg;

    /**
     * Has no SerializedName, so Gson can fill it only from a JSON key literally named mUK;
     * otherwise it stays 0 unless set directly.
     */
    public long mUK;

    /**
     * 验证码的值
     */
    @SerializedName("raw_ans")
    public String mRawAns;

    @SerializedName("errno_captcha")
    public int mErrNoCaptcha;

    public AddFollowResponse() {
    }

    /**
     * Read order must match writeToParcel; errno and mRequestId are fields inherited from
     * CloudP2PResponse.
     */
    public AddFollowResponse(Parcel in) {
        errno = in.readInt();
        mRequestId = in.readLong();
        mImg = in.readString();
        mVCode = in.readString();
        mUK = in.readLong();
        mRawAns = in.readString();
        mErrNoCaptcha = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeLong(mRequestId);
        dest.writeString(mImg);
        dest.writeString(mVCode);
        dest.writeLong(mUK);
        dest.writeString(mRawAns);
        dest.writeInt(mErrNoCaptcha);
    }

    /**
     * True only when errno is exactly 2118; any other code, including 0, gives false.
     */
    public boolean isFollowAlready() {
        return errno == 2118;
    }

    public boolean needVcode() {
        return errno == NEED_VCODE;
    }

    @Override
    public String toString() {
        return "AddFollowResponse [errno=" + errno + "]";
    }



}
