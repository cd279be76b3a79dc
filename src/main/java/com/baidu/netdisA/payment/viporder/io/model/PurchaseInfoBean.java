/*
 * Carries the purchase details returned for a payment request, such as customer and order ids,
 * amounts, a notify URL, item data and a signature with its type. Gson binds it from JSON, and it
 * moves between components as a Parcelable. The Parcel constructor and writeToParcel must treat
 * all seventeen fields in one identical order with matching types: the two time fields are longs
 * and the amounts, device type and sdk are ints. PurchaseInfoBeanCreator rebuilds instances
 * through the Parcel constructor.
 */
package com.baidu.netdisA.payment.viporder.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PurchaseInfoBean implements Parcelable {
    private static final String TAG = "PurchaseInfoBean";

    @SerializedName("customerId")
    public String mCustomerId;

    @SerializedName("service")
    public String mService;

    @SerializedName("orderId")
    public String mOrderId;

    /**
     * Stored as a long, so both Parcel methods must use the long variants here. Reading it with
     * readInt would take only four of the eight bytes written and misalign every field after it.
     */
    @SerializedName("orderCreateTime")
    public long mOrderCreateTime;

    @SerializedName("deviceType")
    public int mDeviceType;

    @SerializedName("payAmount")
    public int mPayAmount;

    @SerializedName("originalAmount")
    public int mOriginalAmount;

    @SerializedName("notifyUrl")
    public String mNotifyUrl;

    @SerializedName("passuid")
    public String mPassUid;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("mobile")
    public String mMobile;

    @SerializedName("itemInfo")
    public String mItemInfo;

    @SerializedName("sdk")
    public int mSdk;

    @SerializedName("extData")
    public String mExtData;

    @SerializedName("signType")
    public String mSignType;

    @SerializedName("sign")
    public String mSign;

    @SerializedName("orderExpireTime")
    public long mOrderExpireTime;

    public PurchaseInfoBean() {
    }

    /**
     * Restores fields in the sequence writeToParcel emitted them. Mixing up a readInt and a
     * readLong, for instance at mOrderCreateTime, would shift every following field.
     */
    public PurchaseInfoBean(Parcel in) {
        mCustomerId = in.readString();
        mService = in.readString();
        mOrderId = in.readString();
        mOrderCreateTime = in.readLong();
        mDeviceType = in.readInt();
        mPayAmount = in.readInt();
        mOriginalAmount = in.readInt();
        mNotifyUrl = in.readString();
        mPassUid = in.readString();
        mTitle = in.readString();
        mMobile = in.readString();
        mItemInfo = in.readString();
        mSdk = in.readInt();
        mExtData = in.readString();
        mSignType = in.readString();
        mSign = in.readString();
        mOrderExpireTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a one-line dump of all seventeen fields in declaration order, quoting string values
     * and leaving numbers bare. A null string prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PurchaseInfoBean{");
        sb.append("mCustomerId='").append(mCustomerId).append('\'');
        sb.append(", mService='").append(mService).append('\'');
        sb.append(", mOrderId='").append(mOrderId).append('\'');
        sb.append(", mOrderCreateTime=").append(mOrderCreateTime);
        sb.append(", mDeviceType=").append(mDeviceType);
        sb.append(", mPayAmount=").append(mPayAmount);
        sb.append(", mOriginalAmount=").append(mOriginalAmount);
        sb.append(", mNotifyUrl='").append(mNotifyUrl).append('\'');
        sb.append(", mPassUid='").append(mPassUid).append('\'');
        sb.append(", mTitle='").append(mTitle).append('\'');
        sb.append(", mMobile='").append(mMobile).append('\'');
        sb.append(", mItemInfo='").append(mItemInfo).append('\'');
        sb.append(", mSdk=").append(mSdk);
        sb.append(", mExtData='").append(mExtData).append('\'');
        sb.append(", mSignType='").append(mSignType).append('\'');
        sb.append(", mSign='").append(mSign).append('\'');
        sb.append(", mOrderExpireTime=").append(mOrderExpireTime);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Defines the Parcel layout. A new field must be added at the matching position here and in
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mCustomerId);
        out.writeString(mService);
        out.writeString(mOrderId);
        out.writeLong(mOrderCreateTime);
        out.writeInt(mDeviceType);
        out.writeInt(mPayAmount);
        out.writeInt(mOriginalAmount);
        out.writeString(mNotifyUrl);
        out.writeString(mPassUid);
        out.writeString(mTitle);
        out.writeString(mMobile);
        out.writeString(mItemInfo);
        out.writeInt(mSdk);
        out.writeString(mExtData);
        out.writeString(mSignType);
        out.writeString(mSign);
        out.writeLong(mOrderExpireTime);
    }

    /**
     * Android finds this public static CREATOR by name when unparceling a PurchaseInfoBean, such
     * as the one GetOrderInfoJob puts in its result Bundle.
     */
    public static final Parcelable.Creator<PurchaseInfoBean> CREATOR = new PurchaseInfoBeanCreator();
}
