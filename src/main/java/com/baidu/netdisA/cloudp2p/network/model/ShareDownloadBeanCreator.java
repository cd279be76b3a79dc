/*
 * Rebuilds ShareDownloadBean from Parcel data through the bean's Parcel constructor, and answers
 * array requests with ShareDownloadBean arrays.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareDownloadBeanCreator implements Parcelable.Creator {
    public ShareDownloadBean fromParcel(Parcel source) {
        return new ShareDownloadBean(source);
    }

    /**
     * Slots are null until the caller fills them; size zero yields an empty array.
     */
    public ShareDownloadBean[] newTypedArray(int size) {
        return new ShareDownloadBean[size];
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
