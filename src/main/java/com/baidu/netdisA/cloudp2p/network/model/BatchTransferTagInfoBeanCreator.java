/*
 * Lets Android unparcel BatchTransferTagInfoBean: createFromParcel passes the Parcel to the bean's
 * own constructor, and newArray returns an unfilled typed array of the asked size.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BatchTransferTagInfoBeanCreator implements Parcelable.Creator {
    public BatchTransferTagInfoBean fromParcel(Parcel source) {
        return new BatchTransferTagInfoBean(source);
    }

    public BatchTransferTagInfoBean[] newTypedArray(int size) {
        return new BatchTransferTagInfoBean[size];
    }

    /**
     * The raw Creator interface forces an Object return; fromParcel gives the same result with the
     * BatchTransferTagInfoBean type kept.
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
