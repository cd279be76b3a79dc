/*
 * Wraps a list of overdue-message records plus an error code and message, which Gson reads from
 * records, error_code and error_msg. The object can be passed between components as a Parcelable.
 * The list is written and read as a typed list of GetVipOverdueInfoBean, followed by the int and
 * then the string.
 */
package com.baidu.netdisA.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetVipOverdueInfoResponse extends BaseResponse implements Parcelable {
    @SerializedName("records")
    public ArrayList<GetVipOverdueInfoBean> infoList;
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("error_msg")
    public String errorMsg;
    
    public GetVipOverdueInfoResponse() {
    }

    GetVipOverdueInfoResponse(Parcel source) {
        // must match writeTypedList in writeToParcel
        infoList = source.createTypedArrayList(GetVipOverdueInfoBean.CREATOR);
        errorCode = source.readInt();
        errorMsg = source.readString();
    }

    public static final Creator<GetVipOverdueInfoResponse> CREATOR
            = new GetVipOverdueInfoResponseCreator();

    
    private static final String TAG = "GetVipOverdueInforesponse";
    @Override
    public int describeContents() { 
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList marks a null list, so createTypedArrayList gives null back on the reading
        // side. An empty list comes back empty.
        dest.writeTypedList(infoList);
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
    }
}
