/*
 * Parcelable.Creator for BatchTransferResultBean, which delegates reading to the bean's Parcel
 * constructor and allocates typed arrays of the requested length, filled with null.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BatchTransferResultBeanCreator implements Parcelable.Creator<BatchTransferResultBean> {
    public BatchTransferResultBean createFromParcel(final Parcel in) {
        return new BatchTransferResultBean(in);
    }

    public BatchTransferResultBean[] newArray(final int size) {
        return new BatchTransferResultBean[size];
    }
}
