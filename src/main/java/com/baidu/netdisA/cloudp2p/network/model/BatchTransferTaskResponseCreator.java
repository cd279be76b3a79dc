/*
 * Turns Parcel data back into BatchTransferTaskResponse instances for Android's Parcelable
 * mechanism, one object per call.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BatchTransferTaskResponseCreator implements Parcelable.Creator<BatchTransferTaskResponse> {
    @Override // android.os.Parcelable.Creator
    public BatchTransferTaskResponse createFromParcel(Parcel in) {
        return new BatchTransferTaskResponse(in);
    }

    @Override // android.os.Parcelable.Creator
    public BatchTransferTaskResponse[] newArray(int size) {
        // Returns an array of the requested length whose slots all start as null.
        return new BatchTransferTaskResponse[size];
    }
}
