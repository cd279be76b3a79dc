/*
 * Parsed reply of the notice fetch: a list of coupon records plus an error code, a message and a
 * request id, which can also travel in a Parcel. Parceling covers only the list, the error code
 * and the message. As a result, mRequestId is null on an instance rebuilt from a Parcel.
 */
package com.baidu.netdisA.coupon.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CouponInfoResponse extends BaseResponse implements Parcelable {
    private static final String TAG = "CouponInfoResponse";

    @SerializedName("records")
    public ArrayList<CouponInfoBean> mInfoList;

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

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append("error_code:").append(mErrorCode).append(" ").append("error_msg:")
                .append(mErrorMsg).append(" ");
        // Beans are appended back to back with no separator. A null or empty list adds nothing
        // between the message and the request id.
        if (mInfoList != null && mInfoList.size() > 0) {
            int arraySize = mInfoList.size();
            for (int i = 0; i < arraySize; i++) {
                sb.append(mInfoList.get(i).toString());
            }
        }
        sb.append(" request_id:").append(mRequestId).append("]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this same order. A null list written by
        // writeTypedList comes back as null from createTypedArrayList.
        dest.writeTypedList(mInfoList);
        dest.writeInt(mErrorCode);
        dest.writeString(mErrorMsg);
    }

    public static final Parcelable.Creator<CouponInfoResponse> CREATOR = new CouponInfoResponseCreator();

    public CouponInfoResponse(Parcel source) {
        mInfoList = source.createTypedArrayList(CouponInfoBean.CREATOR);
        mErrorCode = source.readInt();
        mErrorMsg = source.readString();
    }
}
