/*
 * Restores ShareFile objects from a Parcel for Android, forwarding createFromParcel and newArray
 * to typed helpers.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareFileCreator implements Parcelable.Creator {
    public ShareFile fromParcel(Parcel source) {
        return new ShareFile(source);
    }

    public ShareFile[] newTypedArray(int size) {
        return new ShareFile[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    /**
     * Forwarding gives a real ShareFile[] behind the declared Object[] return.
     */
    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
}
