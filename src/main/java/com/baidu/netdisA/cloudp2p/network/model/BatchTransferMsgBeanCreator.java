/*
 * Recreates BatchTransferMsgBean objects from a Parcel by calling the bean's Parcel constructor,
 * and supplies typed arrays of null elements for Parcel array reads.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BatchTransferMsgBeanCreator implements Parcelable.Creator<BatchTransferMsgBean> {
    public BatchTransferMsgBean createFromParcel(final Parcel in) {
        return new BatchTransferMsgBean(in);
    }

    public BatchTransferMsgBean[] newArray(final int size) {
        return new BatchTransferMsgBean[size];
    }
}
