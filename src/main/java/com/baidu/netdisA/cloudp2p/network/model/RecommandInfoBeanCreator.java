/*
 * Rebuilds RecommandInfoBean from Parcel data and allocates RecommandInfoBean arrays, forwarding
 * the raw Creator calls to typed methods.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RecommandInfoBeanCreator implements Parcelable.Creator {
    public RecommandInfoBean fromParcel(Parcel source) {
        // A new object is built on every call; nothing is reused or cached here.
        return new RecommandInfoBean(source);
    }

    public RecommandInfoBean[] newTypedArray(int size) {
        return new RecommandInfoBean[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
}
