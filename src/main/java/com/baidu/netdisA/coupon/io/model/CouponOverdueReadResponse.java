/*
 * Parsed reply of the notice set call, holding an error code, a message and a request id, with
 * Parcel support.
 */
package com.baidu.netdisA.coupon.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class CouponOverdueReadResponse extends BaseResponse implements Parcelable {
    private static final String TAG = "CouponOverdueReadResponse";

    @SerializedName("error_code")
    public int mErrorCode;

    @SerializedName("error_msg")
    public String mErrorMsg;

    @SerializedName("request_id")
    public String mRequestId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All three fields are written, the int first and then the two strings. The Parcel constructor
     * reads them back in that same order, so changing one side alone shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mErrorCode);
        dest.writeString(mErrorMsg);
        dest.writeString(mRequestId);
    }

    public static final Parcelable.Creator<CouponOverdueReadResponse> CREATOR = new CouponOverdueReadResponseCreator();

    public CouponOverdueReadResponse(Parcel source) {
        mErrorCode = source.readInt();
        mErrorMsg = source.readString();
        mRequestId = source.readString();
    }
}
