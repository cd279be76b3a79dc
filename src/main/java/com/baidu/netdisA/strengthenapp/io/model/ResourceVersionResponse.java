/*
 * Carries the numeric version from a resource-version reply, on top of the errno inherited from
 * BaseResponse. ResourceVersionParser fills it from JSON with Gson. The Parcelable methods let it
 * cross a Parcel, and ResourceVersionResponseCreator rebuilds it through the Parcel constructor.
 */
package com.baidu.netdisA.strengthenapp.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;

/**
 * ResourceVersionResponse
 */
public class ResourceVersionResponse extends BaseResponse implements Parcelable {

    private static final String TAG = "ResourceVersion";

    /**
     * Gson fills this from the JSON key version, since no SerializedName renames it.
     * ResourceVersionParser returns it as its parse result.
     */
    public long version;

    @Override
    public String toString() {
        return "TAG:" + TAG + "errno:" + errno + ",version:" + version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Only version is written, as a single long, so the Parcel constructor below must read
        // exactly one long.
        dest.writeLong(version);
    }

    public static final Parcelable.Creator<ResourceVersionResponse> CREATOR
            = new ResourceVersionResponseCreator();

    /**
     * Gson builds instances through this no-arg constructor.
     */
    public ResourceVersionResponse() {
    }

    public ResourceVersionResponse(Parcel source) {

        version = source.readLong();
    }
}
