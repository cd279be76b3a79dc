/*
 * Parcelable factory for Order: it rebuilds each instance through the Parcel constructor and
 * allocates typed arrays of the requested size.
 */
package com.baidu.netdisA.payment.viporder.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderCreator implements Parcelable.Creator<Order> {
    @Override
    public Order createFromParcel(Parcel source) {
        return new Order(source);
    }

    @Override
    public Order[] newArray(int size) {
        return new Order[size];
    }
}
