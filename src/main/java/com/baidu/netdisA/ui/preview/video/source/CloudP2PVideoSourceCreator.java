/*
 * Parcelable creator that rebuilds a CloudP2PVideoSource through its Parcel constructor and
 * allocates typed CloudP2PVideoSource arrays for the Parcel framework.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.os.Parcel;
import android.os.Parcelable;

final class CloudP2PVideoSourceCreator implements Parcelable.Creator<CloudP2PVideoSource> {

    @Override
    public CloudP2PVideoSource createFromParcel(Parcel version) {
        return new CloudP2PVideoSource(version);
    }

    @Override
    public CloudP2PVideoSource[] newArray(int size) {
        return new CloudP2PVideoSource[size];
    }
    
}
