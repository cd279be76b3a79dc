/*
 * Holds the order details returned when placing a bind-card reward order. It is filled from JSON
 * by the serialized names and turned into a string map of request parameters by toMap. Instances
 * also cross process boundaries as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the eight fields in the same order, starting with the long, so a new field has to go into
 * both at the same position.
 */
package com.baidu.netdisA.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑卡有礼_下订单响应消息里中的订单信息
 */
public class BindBankcardOrderInfo implements Parcelable {
    private static final String TAG = "BindBankcardOrderInfo";

    @SerializedName("sp_no")
    public long spNo;
    @SerializedName("version")
    public int version;
    @SerializedName("activity_no")
    public int activityNo;
    @SerializedName("order_no")
    public String orderNo;
    @SerializedName("page_url")
    public String pageUrl;
    @SerializedName("return_url")
    public String returnUrl;
    @SerializedName("sign_method")
    public int signMethod;
    @SerializedName("sign")
    public String sign;

    /**
     * Reads in exactly the order writeToParcel writes. This class has no no-argument constructor.
     */
    protected BindBankcardOrderInfo(Parcel in) {
        spNo = in.readLong();
        version = in.readInt();
        activityNo = in.readInt();
        orderNo = in.readString();
        pageUrl = in.readString();
        returnUrl = in.readString();
        signMethod = in.readInt();
        sign = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(spNo);
        dest.writeInt(version);
        dest.writeInt(activityNo);
        dest.writeString(orderNo);
        dest.writeString(pageUrl);
        dest.writeString(returnUrl);
        dest.writeInt(signMethod);
        dest.writeString(sign);
    }

    /**
     * Required by the Parcelable contract, which looks it up under this exact public static name.
     */
    public static final Creator<BindBankcardOrderInfo> CREATOR = new Creator<BindBankcardOrderInfo>() {
        @Override
        public BindBankcardOrderInfo createFromParcel(Parcel in) {
            return new BindBankcardOrderInfo(in);
        }

        @Override
        public BindBankcardOrderInfo[] newArray(int size) {
            return new BindBankcardOrderInfo[size];
        }
    };

    /**
     * 转换为Map,便于从Restful传入
     * @return 用于Restful的Map
     */
    public Map<String, String> toMap() {
        // Numbers become text by string concatenation, so an spNo of 123 gives "123" and a version
        // of 0 gives "0".
        Map<String, String> map = new HashMap<String, String>();
        map.put("sp_no", "" + this.spNo);
        map.put("version", "" + this.version);
        map.put("activity_no", "" + this.activityNo);
        map.put("order_no", this.orderNo);
        // page_url is left out entirely when null or empty. order_no, return_url and sign are put
        // even when null, since HashMap accepts null values.
        if (!TextUtils.isEmpty(this.pageUrl)) {
            map.put("page_url", this.pageUrl);
        }
        map.put("return_url", this.returnUrl);
        map.put("sign_method", "" + this.signMethod);
        map.put("sign", this.sign);

        return map;
    }

    @Override
    public String toString() {
        return "BindBankcardOrderInfo{" +
                "spNo=" + spNo +
                ", version=" + version +
                ", activityNo=" + activityNo +
                ", orderNo='" + orderNo + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", returnUrl='" + returnUrl + '\'' +
                ", signMethod='" + signMethod + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
