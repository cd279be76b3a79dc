/*
 * Parcelable.Creator for BatchTransferMsgCountInTagResponse: createFromParcel passes the Parcel
 * straight to the response constructor, and newArray returns a typed array whose entries all start
 * as null.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BatchTransferMsgCountInTagResponseCreator implements Parcelable.Creator<BatchTransferMsgCountInTagResponse> {
    public BatchTransferMsgCountInTagResponse createFromParcel(final Parcel in) {
        return new BatchTransferMsgCountInTagResponse(in);
    }

    public BatchTransferMsgCountInTagResponse[] newArray(final int size) {
        return new BatchTransferMsgCountInTagResponse[size];
    }
}
