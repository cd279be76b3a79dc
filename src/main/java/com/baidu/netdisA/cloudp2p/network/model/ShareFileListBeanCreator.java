/*
 * Unparcels ShareFileListBean: createFromParcel forwards to fromParcel, which builds the list bean
 * from the Parcel, and newArray forwards to newTypedArray.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareFileListBeanCreator implements Parcelable.Creator {
    public ShareFileListBean fromParcel(Parcel source) {
        return new ShareFileListBean(source);
    }

    /**
     * A negative size throws NegativeArraySizeException; any other size gives that many null
     * slots.
     */
    public ShareFileListBean[] newTypedArray(int size) {
        return new ShareFileListBean[size];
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
