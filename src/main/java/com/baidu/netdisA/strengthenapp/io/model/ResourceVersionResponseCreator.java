/*
 * Rebuilds ResourceVersionResponse objects from a Parcel for the platform's Parcelable machinery,
 * which reaches it through the CREATOR field. Both interface methods only forward to the public
 * helpers below.
 */
package com.baidu.netdisA.strengthenapp.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ResourceVersionResponseCreator implements Parcelable.Creator<ResourceVersionResponse> {

    @Override
    public ResourceVersionResponse createFromParcel(Parcel source) {
        return createVersionResponse(source);
    }

    @Override
    public ResourceVersionResponse[] newArray(int size) {
        return newVersionResponseArray(size);
    }

    public ResourceVersionResponse createVersionResponse(Parcel source) {
        // Delegates to the Parcel constructor, which reads back the single long that writeToParcel
        // wrote.
        return new ResourceVersionResponse(source);
    }

    public ResourceVersionResponse[] newVersionResponseArray(int size) {
        // The array's elements start as null.
        return new ResourceVersionResponse[size];
    }
}
