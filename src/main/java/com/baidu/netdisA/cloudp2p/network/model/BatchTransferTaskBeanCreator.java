/*
 * Rebuilds BatchTransferTaskBean objects and typed arrays of them when Android reads them back out
 * of a Parcel.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BatchTransferTaskBeanCreator implements Parcelable.Creator<BatchTransferTaskBean> {
    @Override // android.os.Parcelable.Creator
    public BatchTransferTaskBean createFromParcel(Parcel in) {
        // The bean's Parcel constructor must read fields in their written order.
        return new BatchTransferTaskBean(in);
    }

    @Override // android.os.Parcelable.Creator
    public BatchTransferTaskBean[] newArray(int size) {
        return new BatchTransferTaskBean[size];
    }
}
