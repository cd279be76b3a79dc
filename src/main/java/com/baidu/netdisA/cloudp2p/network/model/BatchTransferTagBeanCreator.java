/*
 * Rebuilds BatchTransferTagBean objects from an Android Parcel: the raw Creator methods forward to
 * typed helpers, which call the bean's Parcel constructor or allocate an array.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BatchTransferTagBeanCreator implements Parcelable.Creator {
    public BatchTransferTagBean fromParcel(Parcel source) {
        return new BatchTransferTagBean(source);
    }

    public BatchTransferTagBean[] newTypedArray(int size) {
        // Every slot starts null; a negative size throws NegativeArraySizeException.
        return new BatchTransferTagBean[size];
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
