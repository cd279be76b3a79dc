/*
 * Parcelable creator that rebuilds a ServerVideoSource through its Parcel constructor and
 * allocates ServerVideoSource arrays of the requested size.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.os.Parcel;
import android.os.Parcelable;

final class ServerVideoSourceCreator implements Parcelable.Creator<ServerVideoSource> {

    @Override
    public ServerVideoSource createFromParcel(Parcel source) {
        return new ServerVideoSource(source);
    }

    @Override
    public ServerVideoSource[] newArray(int size) {
        return new ServerVideoSource[size];
    }
    
}
