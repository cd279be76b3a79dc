/*
 * Recreates ShareFileInfoBean from a Parcel by passing it to the bean's constructor, and makes
 * ShareFileInfoBean arrays for newArray.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareFileInfoBeanCreator implements Parcelable.Creator {
    public ShareFileInfoBean fromParcel(Parcel source) {
        return new ShareFileInfoBean(source);
    }

    public ShareFileInfoBean[] newTypedArray(int size) {
        return new ShareFileInfoBean[size];
    }

    /**
     * Returns Object since the Creator is raw; the object built is a ShareFileInfoBean.
     */
    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
}
