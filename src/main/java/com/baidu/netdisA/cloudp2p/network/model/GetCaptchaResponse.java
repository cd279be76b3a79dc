/*
 * Gson model for a captcha reply with the vcode_str, vcode_img and raw_ans keys. Its Parcel form
 * holds just these three strings: image first, then vcode, then raw answer.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetCaptchaResponse extends CloudP2PResponse implements Parcelable {

    @SerializedName("vcode_str")
    public String mVCode;

    @SerializedName("vcode_img")
    public String mImg;

    @SerializedName("raw_ans")
    public String mRawAns;

    /**
     * Because it is protected, this constructor is reachable from the same package, where the
     * CREATOR's class is referenced without an import.
     */
    protected GetCaptchaResponse(Parcel in) {
        mImg = in.readString();
        mVCode = in.readString();
        mRawAns = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImg);
        dest.writeString(mVCode);
        dest.writeString(mRawAns);
    }

    public static final Parcelable.Creator<GetCaptchaResponse> CREATOR = new GetCaptchaResponseCreator();
}
