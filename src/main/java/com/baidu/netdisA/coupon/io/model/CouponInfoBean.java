/*
 * Parcelable holder for one coupon notice record: title, content, redirect URL and dlink, mapped
 * from JSON keys by Gson annotations. The Parcel constructor reads the four strings in the exact
 * order writeToParcel writes them. Adding or reordering a field requires changing both.
 */
package com.baidu.netdisA.coupon.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CouponInfoBean implements Parcelable {
    private static final String TAG = "CouponInfoBean";

    @SerializedName("title")
    public String mTitle;

    @SerializedName("content")
    public String mContent;

    @SerializedName("redirect_url")
    public String mRedirectUrl;

    @SerializedName("dlink")
    public String mDlink;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append("title:").append(mTitle).append(" ").append("content:")
                .append(mContent).append(" ").append("redirect_url:").append(mRedirectUrl)
                .append(" ").append("dlink:").append(mDlink).append("]");
        return sb.toString();
    }

    /**
     * Any of the four strings may be null, because writeString and readString carry null through
     * unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mRedirectUrl);
        dest.writeString(mDlink);
    }
    
    /**
     * Unmarshalling goes through CouponInfoBeanCreator, which calls the Parcel constructor below.
     */
    public static final Parcelable.Creator<CouponInfoBean> CREATOR = new CouponInfoBeanCreator();

    public CouponInfoBean(Parcel source) {
        mTitle = source.readString();
        mContent = source.readString();
        mRedirectUrl = source.readString();
        mDlink = source.readString();
    }
}
