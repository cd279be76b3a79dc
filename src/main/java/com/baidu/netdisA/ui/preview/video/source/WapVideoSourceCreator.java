/*
 * Creator declared for FeedVideoSource that returns WapVideoSource instances and arrays, built
 * through the Parcel constructor.
 */
package com.baidu.netdisA.ui.preview.video.source;

import android.os.Parcel;
import android.os.Parcelable;

final class WapVideoSourceCreator implements Parcelable.Creator<FeedVideoSource> {

    @Override
    public WapVideoSource createFromParcel(Parcel source) {
        return new WapVideoSource(source);
    }

    @Override
    public WapVideoSource[] newArray(int size) {
        return new WapVideoSource[size];
    }
    
}
