/*
 * Parcelable creator that rebuilds a LocalVideoSource through its Parcel constructor and allocates
 * LocalVideoSource arrays of the requested size.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalVideoSourceCreator implements Parcelable.Creator<LocalVideoSource> {

    @Override
    public LocalVideoSource createFromParcel(Parcel source) {
        return new LocalVideoSource(source);
    }

    @Override
    public LocalVideoSource[] newArray(int size) {
        return new LocalVideoSource[size];
    }
    
}
