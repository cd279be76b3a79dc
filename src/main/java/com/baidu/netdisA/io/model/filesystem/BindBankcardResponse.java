/*
 * Carries the bind-card reward result parsed from JSON: status code and message, received and
 * planned quota amounts, tips, and a nested BindBankcardOrderInfo. As a Parcelable it writes the
 * six fields declared here and reads them back in the same sequence. The nested order is written
 * as a Parcelable inside this one.
 */
package com.baidu.netdisA.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 绑卡有礼信息响应结果
 */
public class BindBankcardResponse extends BaseResponse implements Parcelable {
    private static final String TAG = "BandBankcardResponse";

    @SerializedName("status_code")
    public int statusCode;
    @SerializedName("status_msg")
    public String statusMsg;
    // 历史已拿的奖励收益
    @SerializedName("real_receive_quota")
    public long realReceiveQuota;
    @SerializedName("plan_receive_quota")
    public long planReceiveQuota;
    @SerializedName("wallet_need_info")
    public BindBankcardOrderInfo walletNeedInfo;
    @SerializedName("tips")
    public String tips;

    protected BindBankcardResponse(Parcel in) {
        statusCode = in.readInt();
        statusMsg = in.readString();
        realReceiveQuota = in.readLong();
        planReceiveQuota = in.readLong();
        // The nested object is read with the order class's loader so its CREATOR can be found. A
        // walletNeedInfo written as null reads back as null.
        walletNeedInfo = in.readParcelable(BindBankcardOrderInfo.class.getClassLoader());
        tips = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeString(statusMsg);
        dest.writeLong(realReceiveQuota);
        dest.writeLong(planReceiveQuota);
        // Must stay in the same slot as the readParcelable call in the constructor, because moving
        // it shifts every field read after it.
        dest.writeParcelable(walletNeedInfo, flags);
        dest.writeString(tips);
    }

    public static final Creator<BindBankcardResponse> CREATOR = new Creator<BindBankcardResponse>() {
        @Override
        public BindBankcardResponse createFromParcel(Parcel in) {
            return new BindBankcardResponse(in);
        }

        @Override
        public BindBankcardResponse[] newArray(int size) {
            return new BindBankcardResponse[size];
        }
    };

    @Override
    public String toString() {
        return "BindBankcardResponse{" +
                "statusCode=" + statusCode +
                ", statusMsg='" + statusMsg + '\'' +
                ", realReceiveQuota=" + realReceiveQuota +
                ", planReceiveQuota=" + planReceiveQuota +
                ", walletNeedInfo=" + walletNeedInfo +
                ", tips='" + tips + '\'' +
                '}';
    }
}
