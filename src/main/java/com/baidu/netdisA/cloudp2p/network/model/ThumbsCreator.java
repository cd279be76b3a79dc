/*
 * Rebuilds Thumbs objects from a Parcel through the Thumbs Parcel constructor and allocates Thumbs
 * arrays for newArray.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ThumbsCreator implements Parcelable.Creator {
    /**
     * A new Thumbs is made on each call; none is reused.
     */
    public Thumbs fromParcel(Parcel source) {
        return new Thumbs(source);
    }

    public Thumbs[] newTypedArray(int size) {
        return new Thumbs[size];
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
