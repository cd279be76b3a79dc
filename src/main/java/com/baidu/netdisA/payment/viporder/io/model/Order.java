/*
 * Holds one membership order, which Gson fills from JSON through the SerializedName keys and which
 * passes between Android components as a Parcelable. The Parcel constructor and writeToParcel are
 * a pair. They must handle the same thirteen fields in the same order and with the same types.
 * OrderCreator rebuilds instances through that constructor.
 */
package com.baidu.netdisA.payment.viporder.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class Order extends BaseResponse implements Parcelable, NoProguard {
    private static final String TAG = "Order";

    @SerializedName("product_id")
    public String productId;

    @SerializedName("business_no")
    public String businessNo;

    @SerializedName("order_no")
    public String orderNo;

    @SerializedName("actual_pay")
    public int actualPay;

    @SerializedName("pay_status")
    public int payStatus;

    @SerializedName("create_time")
    public String createTime;

    @SerializedName("pay_time")
    public String payTime;

    @SerializedName("product_name")
    public String productName;

    /**
     * Gson binds this field only to the key exactly as spelled in the annotation.
     */
    @SerializedName("product_decription")
    public String productDescription;

    @SerializedName("price")
    public int price;

    @SerializedName("discount")
    public int discount;

    @SerializedName("discount_price")
    public int discountPrice;

    @SerializedName("order_description")
    public String orderDescription;

    public Order() {

    }

    /**
     * Reads fields back in the exact order writeToParcel wrote them, because a Parcel carries no
     * field names. For example, dropping the actualPay read would put the written actualPay value
     * into payStatus and shift every later field by one.
     */
    public Order(Parcel in) {
        productId = in.readString();
        businessNo = in.readString();
        orderNo = in.readString();
        actualPay = in.readInt();
        payStatus = in.readInt();
        createTime = in.readString();
        payTime = in.readString();
        productName = in.readString();
        productDescription = in.readString();
        price = in.readInt();
        discount = in.readInt();
        discountPrice = in.readInt();
        orderDescription = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Order [productId=" + productId + ", businessNo=" + businessNo + ", orderNo="
                + orderNo + ", actualPay=" + actualPay + ", payStatus=" + payStatus
                + ", createTime=" + createTime + ", payTime=" + payTime + ", productName="
                + productName + ", productDescription=" + productDescription + ", price=" + price
                + ", discount=" + discount + ", discountPrice=" + discountPrice
                + ", orderDescription=" + orderDescription + "]";
    }

    /**
     * The write order here defines the Parcel layout the Parcel constructor reads. A new field
     * must go in at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(productId);
        out.writeString(businessNo);
        out.writeString(orderNo);
        out.writeInt(actualPay);
        out.writeInt(payStatus);
        out.writeString(createTime);
        out.writeString(payTime);
        out.writeString(productName);
        out.writeString(productDescription);
        out.writeInt(price);
        out.writeInt(discount);
        out.writeInt(discountPrice);
        out.writeString(orderDescription);
    }

    /**
     * Android looks up this public static CREATOR by name to unparcel Order values, for example
     * from the result Bundle that QueryOrderJob sends.
     */
    public static final Parcelable.Creator<Order> CREATOR = new OrderCreator();
}
