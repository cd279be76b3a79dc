/*
 * Search reply carrying user records plus captcha data (img, vcode, raw_ans, errno_captcha), built
 * by Gson and Parcelable. The Parcel layout is errno, the UserInfoBean list, three strings, then
 * the captcha error int, and the Parcel constructor mirrors it line by line. needVcode decides the
 * captcha case from errno alone.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchUserResponse extends CloudP2PResponse implements Parcelable {

    /**
     * Compared with the inherited errno by needVcode.
     */
    private static final int NEED_VCODE = -19;

    private static final String TAG = SearchUserResponse.class
            .getSimpleName();
    
    @SerializedName("img")
    public String mImg;
    
    @SerializedName("vcode")
    public String mVCode;
    
    @SerializedName("raw_ans")
    public String mRawAns;
    
    @SerializedName("errno_captcha")
    public int mErrNoCaptcha;
    
    @SerializedName("records")
    public ArrayList<UserInfoBean> mUserInfo;

    public SearchUserResponse() {
        
    }

    // Parcelable CREATOR
    public static final Parcelable.Creator<SearchUserResponse> CREATOR = new SearchUserResponseCreator();

    public SearchUserResponse(Parcel source) {
        errno = source.readInt();
        mUserInfo = source.readArrayList(UserInfoBean.class.getClassLoader());
        mImg = source.readString();
        mVCode = source.readString();
        mRawAns = source.readString();
        mErrNoCaptcha = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public boolean needVcode() {
        // True only when errno is exactly -19; errno 0 or -1 gives false, and mErrNoCaptcha is not
        // checked.
        return errno == NEED_VCODE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeList(mUserInfo);
        dest.writeString(mImg);
        dest.writeString(mVCode);
        dest.writeString(mRawAns);
        dest.writeInt(mErrNoCaptcha);
    }

}
