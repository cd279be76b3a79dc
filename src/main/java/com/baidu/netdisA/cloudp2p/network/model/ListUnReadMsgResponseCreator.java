/*
 * Rebuilds ListUnReadMsgResponse objects by passing the Parcel to their constructor, and supplies
 * typed arrays of the requested size filled with null for Parcel array reads.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ListUnReadMsgResponseCreator implements Parcelable.Creator<ListUnReadMsgResponse> {
    public ListUnReadMsgResponse createFromParcel(final Parcel in) {
        return new ListUnReadMsgResponse(in);
    }

    public ListUnReadMsgResponse[] newArray(final int size) {
        return new ListUnReadMsgResponse[size];
    }
}
