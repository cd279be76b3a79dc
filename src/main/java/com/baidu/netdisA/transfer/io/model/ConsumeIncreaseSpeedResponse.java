/*
 * Holds the error code, request id and error message that Gson fills from the JSON keys
 * error_code, request_id and error_msg. It can also travel as a Parcelable: writeToParcel flattens
 * the three fields, and the Parcel constructor reads them back through CREATOR, so those two must
 * stay in step.
 */
package com.baidu.netdisA.transfer.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 消费提速API对应的响应Response
 */
public class ConsumeIncreaseSpeedResponse implements Parcelable {

    private static final String TAG = "ConsumeIncreaseSpeedResponse";

    /**
     * Zero means success; ConsumeIncreaseSpeedParser throws a RemoteException carrying any other
     * value.
     */
    @SerializedName("error_code")
    public int mErrorCode;

    @SerializedName("request_id")
    public long mRequestId;

    @SerializedName("error_msg")
    public String mErrorMsg;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder response = new StringBuilder();
        response.append("[mRequestId:").append(mRequestId).append(" mErrorCode:").append(mErrorCode)
                .append(" mErrorMsg:").append(mErrorMsg).append("]");
        return response.toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writes an int, then a long, then a String; the Parcel constructor reads in this same
        // order, so reordering only one side shifts every later field.
        dest.writeInt(this.mErrorCode);
        dest.writeLong(this.mRequestId);
        dest.writeString(this.mErrorMsg);
    }

    /** 实现Parcelable接口方法CREATOR */
    public static final Creator<ConsumeIncreaseSpeedResponse> CREATOR = new
            ConsumeIncreaseSpeedResponseCreator();

    public ConsumeIncreaseSpeedResponse() {
    }

    /** 供CREATOR使用的Parcel构造方法 */
    public ConsumeIncreaseSpeedResponse(Parcel in) {
        this.mErrorCode = in.readInt();
        this.mRequestId = in.readLong();
        this.mErrorMsg = in.readString();
    }
}
