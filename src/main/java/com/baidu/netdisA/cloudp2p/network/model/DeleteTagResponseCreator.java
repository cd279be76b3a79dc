/*
 * Parcelable creator that restores DeleteTagResponse instances and allocates arrays of them during
 * unparceling.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DeleteTagResponseCreator implements Parcelable.Creator<DeleteTagResponse> {
    @Override // android.os.Parcelable.Creator
    public DeleteTagResponse createFromParcel(Parcel in) {
        // If this constructor's read order differs from the written order, the restored fields get
        // wrong values.
        return new DeleteTagResponse(in);
    }

    @Override // android.os.Parcelable.Creator
    public DeleteTagResponse[] newArray(int size) {
        return new DeleteTagResponse[size];
    }
}
