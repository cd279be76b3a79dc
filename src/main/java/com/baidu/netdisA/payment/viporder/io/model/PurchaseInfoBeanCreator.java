/*
 * Parcelable factory for PurchaseInfoBean: it passes each read to the Parcel constructor and
 * creates typed arrays of the requested length.
 */
package com.baidu.netdisA.payment.viporder.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PurchaseInfoBeanCreator implements Parcelable.Creator<PurchaseInfoBean> {
    @Override
    public PurchaseInfoBean createFromParcel(Parcel source) {
        return new PurchaseInfoBean(source);
    }

    @Override
    public PurchaseInfoBean[] newArray(int size) {
        return new PurchaseInfoBean[size];
    }
}
