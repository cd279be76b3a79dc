/*
 * Holds one product's id, name, tier, and start and end times. Gson fills it from JSON through the
 * SerializedName keys, and it travels between components as a Parcelable.
 */
package com.baidu.netdisA.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One membership product of the account, as listed under product_infos of the membership query.
 */
public class ProductInfo implements Parcelable {
    @SerializedName("product_id")
    public String productId;
    @SerializedName("product_name")
    public String productName;
    /**
     * Membership tier the product grants: "vip" or "svip".
     */
    @SerializedName("detail_cluster")
    public String cluster;
    @SerializedName("start_time")
    public long startTime;
    /**
     * UserStatusParser compares this with the server's current time and keeps the latest one per
     * tier as that tier's end time.
     */
    @SerializedName("end_time")
    public long endTime;

    public static final Creator<ProductInfo> CREATOR = new ProductInfoCreator();

    public ProductInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: three strings, then two
     * longs. Changing one order without the other misreads every later field.
     */
    ProductInfo(Parcel source) {
        productId = source.readString();
        productName = source.readString();
        cluster = source.readString();
        startTime = source.readLong();
        endTime = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(cluster);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    @Override
    public String toString() {
        return "ProductInfo [productId=" + productId + ", productName=" + productName + ", cluster="
                + cluster + ", startTime=" + startTime + ", endTime=" + endTime + "]";
    }
}
