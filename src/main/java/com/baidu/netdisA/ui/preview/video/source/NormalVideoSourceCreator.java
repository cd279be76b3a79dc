/*
 * Parcelable.Creator that rebuilds a NormalVideoSource through its Parcel constructor and
 * allocates arrays of it.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a NormalVideoSource through its Parcel constructor.
 */
final class NormalVideoSourceCreator implements Parcelable.Creator<NormalVideoSource> {

    @Override
    public NormalVideoSource createFromParcel(Parcel in) {
        return new NormalVideoSource(in);
    }

    @Override
    public NormalVideoSource[] newArray(int size) {
        // Only allocates; every element is null.
        return new NormalVideoSource[size];
    }
}
