/*
 * Parcelable creator that rebuilds a FeedVideoSource through its Parcel constructor and allocates
 * FeedVideoSource arrays of the requested size.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedVideoSourceCreator implements Parcelable.Creator<FeedVideoSource> {

    @Override
    public FeedVideoSource createFromParcel(Parcel version) {
        return new FeedVideoSource(version);
    }

    @Override
    public FeedVideoSource[] newArray(int size) {
        return new FeedVideoSource[size];
    }
    
}
