/*
 * Rebuilds ShareInfoListBean from a Parcel and creates ShareInfoListBean arrays, with each raw
 * Creator override a single forward.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareInfoListBeanCreator implements Parcelable.Creator {
    public ShareInfoListBean fromParcel(Parcel source) {
        // Each call yields a new bean; nothing is cached between calls.
        return new ShareInfoListBean(source);
    }

    public ShareInfoListBean[] newTypedArray(int size) {
        return new ShareInfoListBean[size];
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
