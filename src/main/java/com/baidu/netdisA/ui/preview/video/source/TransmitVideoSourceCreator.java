/*
 * Parcelable creator that rebuilds a TransmitVideoSource through its Parcel constructor and
 * allocates TransmitVideoSource arrays of the requested size.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.os.Parcel;
import android.os.Parcelable;

final class TransmitVideoSourceCreator implements Parcelable.Creator<TransmitVideoSource> {

    @Override
    public TransmitVideoSource createFromParcel(Parcel source) {
        return new TransmitVideoSource(source);
    }

    @Override
    public TransmitVideoSource[] newArray(int size) {
        return new TransmitVideoSource[size];
    }
    
}
